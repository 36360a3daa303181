package com.solriria.driver.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.solriria.driver.listener.PullHomeWorkListener;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.pullrefresh.PullToRefreshGridView;
import com.solriria.driver.pullrefresh.PullToRefreshListView;
import com.solriria.driver.pullrefresh.PullToRefreshScrollView;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.view.GridViewWithHeaderAndFooter;

import java.util.Date;

/**
 * Base for screens built around one pull-to-refresh container. Only the most recently created
 * container is kept, and every getter and completion call acts on that one.
 */
public class BasePullRefreshActivity extends BaseHomeActivity
        implements PullToRefreshBase.OnRefreshListener, PullHomeWorkListener {
    private int height;
    private PullToRefreshBase pullToRefreshBase;
    private View emptyView;

    /**
     * The isRefresh and isLoad flags are read only when a container is created, so setRefresh and
     * setLoad must be called before any create method.
     */
    private boolean isRefresh = true;
    private boolean isLoad = true;
    private boolean isMore = true;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    /***********************************************************************************************
     /** 初始化RefreshListView
     ***********************************************************************************************/

    /**
     * 初始化RefreshListView
     * @return
     */
    public PullToRefreshListView createRefreshListView() {
        return createRefreshListView(null);
    }

    /**
     * 初始化RefreshListView
     * @param listView
     * @return
     */
    public PullToRefreshListView createRefreshListView(ListView listView) {
        // Each create call replaces the stored container. An earlier one stops receiving
        // completion and more-data updates.
        pullToRefreshBase = new PullToRefreshListView(this, listView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        // Lists load more by scrolling to the bottom, never by pulling up.
        pullToRefreshBase.setPullLoadEnabled(false);
        pullToRefreshBase.setScrollLoadEnabled(isLoad);
        return (PullToRefreshListView) pullToRefreshBase;
    }


    /***********************************************************************************************
     /** 初始化RefreshGridView
     ***********************************************************************************************/

    /**
     * 初始化RefreshGridView
     * @return
     */
    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(null);
    }

    /**
     * 初始化RefreshGridView
     * @return
     */
    public PullToRefreshGridView createRefreshGridView(GridView gridView) {
        pullToRefreshBase = new PullToRefreshGridView(this, gridView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        // A grid with header and footer support loads more by scrolling, like a list. A plain grid
        // uses pull-up loading instead.
        if (gridView instanceof GridViewWithHeaderAndFooter) {
            pullToRefreshBase.setPullLoadEnabled(false);
            pullToRefreshBase.setScrollLoadEnabled(isLoad);
        } else {
            pullToRefreshBase.setPullLoadEnabled(isLoad);
        }
        return (PullToRefreshGridView) pullToRefreshBase;
    }

    /**
     * 是否开启下拉刷新
     * @param isRefresh
     */
    public void setRefresh(boolean isRefresh) {
        // This has no effect on a container that already exists.
        this.isRefresh = isRefresh;
    }

    /**
     * 是否开启加载更多false没有为true有
     * @param isLoad
     */
    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }


    /***********************************************************************************************
     /** 初始化RefreshScrollView
     ***********************************************************************************************/

    /**
     * 初始化RefreshScrollView
     * @return
     */
    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(null);
    }

    /**
     * 初始化RefreshScrollView
     * @return
     */
    public PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView) {
        pullToRefreshBase = new PullToRefreshScrollView(this, scrollView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        pullToRefreshBase.setScrollLoadEnabled(isLoad);
        return (PullToRefreshScrollView) pullToRefreshBase;
    }

    /**
     * 获取ListView
     * @return
     */
    public ListView getListView() {
        // Returns null when the current container is not a list, including before any create call.
        return pullToRefreshBase instanceof PullToRefreshListView ? getListView((PullToRefreshListView)pullToRefreshBase):null;
    }

    /**
     * 获取ListView
     * @param pullToRefreshListView
     * @return
     */
    public ListView getListView(PullToRefreshListView pullToRefreshListView) {
        // Hides the scrollbar and the header and footer dividers on every call, not just the
        // first.
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        return listView;
    }

    /**
     * 获取GridView
     * @return
     */
    public GridView getGridView() {
        GridView gridView = null;
        if(pullToRefreshBase instanceof PullToRefreshGridView) {
            gridView = ((PullToRefreshGridView)pullToRefreshBase).getRefreshableView();
            gridView.setVerticalScrollBarEnabled(false);
        }
        return gridView;
    }

    /**
     * 获取ScrollView
     * @return
     */
    public ScrollView getScrollView() {
        return pullToRefreshBase instanceof PullToRefreshScrollView ? (ScrollView)pullToRefreshBase.getRefreshableView():null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * 关于网络请求
     * @param requestParams
     */
    @Override
    public void onResult(RequestParams requestParams) throws Exception{
        // Both pull indicators are stopped after every response, whether it succeeded or failed.
        // The stored isMore flag, the last one set for the stored container, is then applied again.
        super.onResult(requestParams);
        onPullComplete(pullToRefreshBase);
        setMore(isMore);
    }

    public void onPullComplete(PullToRefreshBase pullToRefreshBase) {
        if(pullToRefreshBase != null) {
            String updateTime = DateUtil.getYYYY_MM_dd_HH_mm(new Date());
            // Both directions are completed because the caller does not record which kind of pull
            // started the request.
            pullToRefreshBase.onPullUpRefreshComplete();
            pullToRefreshBase.onPullDownRefreshComplete();
            pullToRefreshBase.setLastUpdatedLabel(updateTime);
        }
    }

    /**
     * 设置是否有更多数据
     * @param hasMore
     */
    public void setMore(boolean hasMore) {
        this.isMore = hasMore;
        setMore(pullToRefreshBase, isMore);
    }

    /**
     * 设置是否有更多数据
     * @param pullToRefreshBase
     * @param hasMore
     */
    public void setMore(PullToRefreshBase pullToRefreshBase, boolean hasMore) {
        if (pullToRefreshBase == this.pullToRefreshBase) isMore = hasMore;
        // A scroll view container has no more-data state and is left unchanged.
        if(pullToRefreshBase instanceof PullToRefreshListView) {
            ((PullToRefreshListView) pullToRefreshBase).setHasMoreData(hasMore);
        }
        if(pullToRefreshBase instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) pullToRefreshBase).setHasMoreData(hasMore);
        }
    }


    /***********************************************************************************************
         /** 无数据填充默认图层
    ***********************************************************************************************/

    /**
     * 设置默认图层
     * @param layoutId
     */
    public void setEmptyView(int layoutId) {
        // Inflates only while no empty view is attached. If no list or grid exists yet, emptyView
        // stays null and a later call tries again.
        if(emptyView == null) {
            View view = getLayoutInflater().inflate(layoutId, null);
            setEmptyView(view);
        }
    }

    /**
     * 设置默认图层
     * @param view
     */
    public void setEmptyView(View view) {
        if(emptyView == null) {
            FrameLayout mFrameLayout = null;
            if(getListView() != null) {
                getListView().setEmptyView(view);
                // Assumes the refreshable view's parent is a FrameLayout. Any other parent throws
                // ClassCastException.
                mFrameLayout = (FrameLayout) getListView().getParent();
            }
            if(getGridView() != null) {
                getGridView().setEmptyView(view);
                mFrameLayout = (FrameLayout) getGridView().getParent();
            }
            if(mFrameLayout != null){
                // Index 0 puts the empty view beneath the list or grid. The widget's own
                // setEmptyView then switches between the two by visibility.
                mFrameLayout.addView(view, 0);
                emptyView = view;
            }
        }
    }



    /***********************************************************************************************
         /** 下拉刷新
    ***********************************************************************************************/

    /**
     * 下拉刷新
     */
    public void doPullRefreshing() {
        // Requires a container created by one of the create methods, otherwise this throws
        // NullPointerException.
        pullToRefreshBase.doPullRefreshing(true, 100);
    }
    /**
     * 获取pullToRefreshBase
     * @return
     */
    public PullToRefreshBase getPullToRefreshBase() {
        return pullToRefreshBase;
    }


}
