/*
 * Pull-to-refresh list whose load-more footer is moved into the ListView as a footer view. The
 * footer therefore scrolls with the rows instead of sitting under the list.
 */
package com.solriria.driver.pullrefresh;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pull.refresh.PullToRefreshBase;

/**
 * 下拉刷新的 ListView：加载更多的底部作为列表的 footer，在最后一行之后
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, ListView listView) {
        super(context, listView);
        LinearLayout footer = getFooterLoadingLayout();
        // A view can have only one parent, so the footer is detached from the base layout first. A
        // list child needs AbsListView.LayoutParams.
        removeView(footer);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // false makes the footer not selectable, so taps on it are not item clicks.
        getRefreshableView().addFooterView(footer, null, false);
    }

    /**
     * 没有更多数据时底部留在列表末尾，显示它的提示（如共有几条记录）
     */
    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        // After the base class updates its state, the footer is made visible again when there is
        // no more data, so its end-of-list text stays on screen.
        if (!hasMoreData) {
            getFooterLoadingLayout().setVisibility(VISIBLE);
        }
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
