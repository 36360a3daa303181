package com.solriria.driver.pullrefresh;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pull.refresh.PullToRefreshBase;

/**
 * 下拉刷新的 ListView：加载更多的底部作为列表的 footer，滚到最后一行才露出
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, ListView listView) {
        super(context, listView);
        LinearLayout footer = getFooterLoadingLayout();
        removeView(footer);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(footer, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
