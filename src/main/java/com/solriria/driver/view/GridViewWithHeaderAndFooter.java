package com.solriria.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可加载更多的 GridView：下拉刷新容器对它用滚动到底加载，而不是上拉加载
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
