/*
 * Gives PullToRefreshBase a GridView: the constructor passes the caller's grid on, and
 * createRefreshableView makes a new one from the context.
 */
package com.solriria.driver.pullrefresh;

import android.content.Context;
import android.widget.GridView;

import com.pull.refresh.PullToRefreshBase;

/**
 * 下拉刷新的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
