/*
 * Extends the base fragment for pages built around a pull-to-refresh list, grid or scroll view
 * that the host BasePullRefreshActivity creates. Each create method stores its widget in one
 * shared field and registers this fragment as its refresh listener, so only the last widget
 * created is tracked, and each getter checks its type before unwrapping it. onResult forwards to
 * the activity, stops the refresh animation and reapplies the more-data flag. The pull callbacks
 * are empty hooks for subclasses.
 */
package com.solriria.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.solriria.driver.activity.BasePullRefreshActivity;
import com.solriria.driver.listener.PullHomeWorkListener;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.pullrefresh.PullToRefreshGridView;
import com.solriria.driver.pullrefresh.PullToRefreshListView;
import com.solriria.driver.pullrefresh.PullToRefreshScrollView;

public class BasePullRefreshFragment extends BaseHomeFragment implements PullHomeWorkListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Hides the base class's activity field; both are assigned in onCreate and onCustomVoid, and
     * inherited methods keep using the base field.
     */
    public BasePullRefreshActivity activity;

    /**
     * Null until a create method runs; the getters then return null, while onResult, setMore and
     * doPullRefreshing pass or use it as it is.
     */
    private PullToRefreshBase pullToRefreshBase;

    private View emptyView;


    /**
     * Starts true; onResult reapplies the last value given to setMore after every response.
     */
    private boolean isMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the base field; this cast needs a BasePullRefreshActivity
        // host or throws ClassCastException.
        activity = (BasePullRefreshActivity) getActivity();
    }

    @Override
    public PullToRefreshListView createRefreshListView() {
        return createRefreshListView(null);
    }

    @Override
    public PullToRefreshListView createRefreshListView(ListView listView) {
        // Replaces any widget created earlier, so list, grid and scroll versions are never tracked
        // at once.
        pullToRefreshBase = activity.createRefreshListView(listView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);

        return (PullToRefreshListView) pullToRefreshBase;
    }


    @Override
    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(null);
    }

    @Override
    public PullToRefreshGridView createRefreshGridView(GridView gridView) {
        pullToRefreshBase = activity.createRefreshGridView(gridView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);

        return (PullToRefreshGridView) pullToRefreshBase;
    }


    @Override
    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(null);
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView) {
        pullToRefreshBase = activity.createRefreshScrollView(scrollView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);

        return (PullToRefreshScrollView) pullToRefreshBase;
    }

    @Override
    public ListView getListView() {
        // The list is unwrapped by the activity, whereas the grid and scroll view are taken
        // straight from getRefreshableView.
        return pullToRefreshBase instanceof PullToRefreshListView ? activity
                .getListView((PullToRefreshListView) pullToRefreshBase) : null;
    }


    @Override
    public GridView getGridView() {
        GridView gridView = null;
        if (pullToRefreshBase instanceof PullToRefreshGridView) {
            gridView = (GridView) pullToRefreshBase.getRefreshableView();
            // The inner view's scrollbar is switched off again on every call, while the create
            // methods enable it on the wrapper.
            gridView.setVerticalScrollBarEnabled(false);
        }
        return gridView;
    }

    @Override
    public ScrollView getScrollView() {
        ScrollView scrollView = null;
        if (pullToRefreshBase instanceof PullToRefreshScrollView) {
            scrollView = (ScrollView) pullToRefreshBase.getRefreshableView();
            scrollView.setVerticalScrollBarEnabled(false);
        }
        return scrollView;
    }

    public void setRefresh(boolean isRefresh) {
        activity.setRefresh(isRefresh);
    }

    public void setLoad(boolean isLoad) {
        activity.setLoad(isLoad);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onCustomVoid(Activity act) {
        super.onCustomVoid(act);
        this.activity = (BasePullRefreshActivity) act;
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        // The activity handles the response first, then the animation stops, then the stored flag
        // is pushed again.
        activity.onResult(params);

        //停止刷新动画
        activity.onPullComplete(pullToRefreshBase);
        //设置是否还有更多数据
        setMore(isMore);
    }

    /**
     * Stores the flag so that later responses in onResult keep applying it.
     */
    public void setMore(boolean isMore) {
        this.isMore = isMore;
        activity.setMore(pullToRefreshBase, isMore);
    }


    public void setEmptyView(int layoutId) {
        // Inflated with no parent; once an empty view is installed, later calls do nothing.
        if (emptyView == null)
            setEmptyView(activity.getLayoutInflater().inflate(layoutId, null));
    }


    /**
     * The empty view is added at index 0 of the list's or grid's parent, which must be a
     * FrameLayout or the cast throws; if neither view exists, emptyView stays null and a later
     * call can try again.
     */
    public void setEmptyView(View view) {
        if (emptyView == null) {
            FrameLayout mFrameLayout = null;
            if (getListView() != null) {
                getListView().setEmptyView(view);
                mFrameLayout = (FrameLayout) getListView().getParent();
            }
            if (getGridView() != null) {
                getGridView().setEmptyView(view);
                mFrameLayout = (FrameLayout) getGridView().getParent();
            }

            if (mFrameLayout != null) {
                mFrameLayout.addView(view, 0);
                emptyView = view;
            }
        }
    }


    public void doPullRefreshing(){
        // Starts a refresh from code; a widget must have been created first or this throws
        // NullPointerException.
        pullToRefreshBase.doPullRefreshing(true, 200);
    }
}
