/*
 * Declares the pull-to-refresh factories an implementor supplies: each of the scroll, list and
 * grid wrappers can be created bare or around a given view, and the getters return the wrapped
 * inner views.
 */
package com.solriria.driver.listener;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.solriria.driver.pullrefresh.PullToRefreshGridView;
import com.solriria.driver.pullrefresh.PullToRefreshListView;
import com.solriria.driver.pullrefresh.PullToRefreshScrollView;

public interface PullHomeWorkListener {

	PullToRefreshScrollView createRefreshScrollView();

	PullToRefreshScrollView createRefreshScrollView(ScrollView view);

	PullToRefreshListView createRefreshListView();

	PullToRefreshListView createRefreshListView(ListView view);

	PullToRefreshGridView createRefreshGridView();

	PullToRefreshGridView createRefreshGridView(GridView view);

	ScrollView getScrollView();

	ListView getListView();

	GridView getGridView();
}
