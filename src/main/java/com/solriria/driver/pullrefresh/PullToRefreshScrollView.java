/*
 * Gives PullToRefreshBase a ScrollView: the constructor hands the caller's view on, and
 * createRefreshableView builds a new one from the context.
 */
package com.solriria.driver.pullrefresh;

import android.content.Context;
import android.widget.ScrollView;

import com.pull.refresh.PullToRefreshBase;

/**
 * 下拉刷新的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, ScrollView scrollView) {
        super(context, scrollView);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
