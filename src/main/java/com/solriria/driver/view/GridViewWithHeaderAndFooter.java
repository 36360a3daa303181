/*
 * Adds no behaviour to GridView. The three constructors forward to the matching super
 * constructors, so the grid can be built in code or inflated from XML, with or without a default
 * style.
 */
package com.solriria.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新里滚动加载的网格（BasePullRefreshActivity 据此类型用滚动加载，不用上拉加载）
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
