/*
 * Lists dispatch notices for the driver: task scheduling from getSchedulings and cargo goods tasks
 * from listGoodsTask. Both share one RecyclerView, and the NoticeAdapter cargo flag records which
 * list is shown. onResume rebuilds the tabs from the MainActivity mode, and a tab change or a
 * pull-down requests the list for the selected tab. onResult keeps only responses that match the
 * cargo flag. After each list result, success or failure, it schedules another load 30 to 44
 * seconds later while this fragment is MainActivity's current one. Successful status updates and
 * rejections reload the list.
 */
package com.solriria.driver.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SchedulingCargoGoodsActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.adapter.NoticeAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Solriria;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.RejectSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

/**
 *    desc   : 消息调度
 */
public class NoticeFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {

    private Handler mHandler;
    private NoticeAdapter mAdapter;

    /** 是否允许拒绝调度指令 */
    private String mDriverCanRejectScheduling;

    private TabLayout mSchedulingLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSchedulingLayout = findViewById(R.id.tab_layout);
        LinearLayout container = findViewById(R.id.container);
        container.addView(createRefreshRecyclerView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView rv = getRecyclerView();
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        rv.setLayoutParams(lp);

        mAdapter = new NoticeAdapter(NoticeFragment.this, null);
        mAdapter.setCanReject("1".equals(mDriverCanRejectScheduling));
        mAdapter.setOnItemClickListener(this);
        rv.setAdapter(mAdapter);
        // The no-argument Handler binds to the Looper of the thread running onInitView, so
        // mRefreshRun later runs on that thread.
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Tabs and the listener are removed first, so each resume rebuilds the tabs from
            // scratch without duplicate tabs or a second listener registration.
            mSchedulingLayout.removeAllTabs();
            mSchedulingLayout.removeOnTabSelectedListener(this);
            if (MainActivity.isTaskAndCargo(mActivity)) {
                TabLayout.Tab mainHome = mSchedulingLayout.newTab();
                mainHome.setText(R.string.tab_notice_task);
                mSchedulingLayout.addTab(mainHome);

                TabLayout.Tab taskHistory = mSchedulingLayout.newTab();
                taskHistory.setText(R.string.tab_notice_cargo);
                mSchedulingLayout.addTab(taskHistory);
            } else if (MainActivity.isTaskOnly(mActivity)) {
                TabLayout.Tab mainHome = mSchedulingLayout.newTab();
                mainHome.setText(R.string.tab_notice_task);
                mSchedulingLayout.addTab(mainHome);
            } else if (MainActivity.isCargoOnly(mActivity)) {
                TabLayout.Tab mainHome = mSchedulingLayout.newTab();
                mainHome.setText(R.string.tab_notice_cargo);
                mSchedulingLayout.addTab(mainHome);
            }
            // With one tab the indicator is hidden and no listener is added. With two tabs, or
            // zero when no mode matches, the listener is added so selecting a tab triggers a
            // refresh.
            if (mSchedulingLayout.getTabCount() == 1) { // 不可以切换
                mSchedulingLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            } else {
                mSchedulingLayout.addOnTabSelectedListener(NoticeFragment.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshLayout) {
        super.onPullDownToRefresh(refreshLayout);
        try {
            requestData(mActivity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With initView true this fetches every list the mode allows, regardless of tabs. In
     * task-and-cargo mode both requests go out, and onResult keeps only the one matching the
     * adapter's cargo flag. With initView false it defers to the tab-based overload, returning
     * early if the tab layout does not exist yet.
     */
    public void requestData(BaseActivity activity, boolean initView) throws Exception {
        if (mSchedulingLayout == null && !initView) return;
        // Clearing first keeps items from the previously shown list from lingering while the new
        // one loads.
        if (mAdapter != null) mAdapter.clear();
        if (!initView) {
            requestData(activity);
            return;
        }
        if (MainActivity.isTaskAndCargo(activity)) {
            getSchedulings();
            listGoodsTask();
        } else {
            if (MainActivity.isTaskOnly(activity)) {
                getSchedulings();
            }
            if (MainActivity.isCargoOnly(activity)) {
                listGoodsTask();
            }
        }
    }

    /**
     * Posted by sendRefreshRun for the periodic reload; it reuses the tab-based request path.
     */
    private final Runnable mRefreshRun = () -> {
        if (mActivity == null) return;
        requestData(mActivity);
    };

    private void requestData(BaseActivity activity) {
        if (!isLogin()) return;
        if (mHandler != null) {
            // Dropping any pending auto-refresh here means a manual refresh leaves no second timer
            // queued; the next one is scheduled when the result arrives.
            mHandler.removeCallbacks(mRefreshRun);
        }
        // When there is not exactly one tab, position 0 loads task scheduling. Any other position
        // loads cargo tasks, including -1 when no tab is selected. The cargo flag is set before
        // the request so onResult accepts the matching response.
        if (mSchedulingLayout.getTabCount() != 1) {
            if (mSchedulingLayout.getSelectedTabPosition() == 0) {
                mAdapter.setCargo(false);
                getSchedulings();
            } else {
                mAdapter.setCargo(true);
                listGoodsTask();
            }
            return;
        }
        // With one tab the mode decides. The two checks are independent, so both requests run if
        // both mode checks return true.
        if (MainActivity.isTaskOnly(activity)) {
            mAdapter.setCargo(false);
            getSchedulings();
        }

        if (MainActivity.isCargoOnly(activity)) {
            mAdapter.setCargo(true);
            listGoodsTask();
        }
    }

    private void getSchedulings() {
        GetSchedulingsReq req = new GetSchedulingsReq();
        Solriria.getSession().getSchedulings(req, NoticeFragment.this);
    }

    private void listGoodsTask() {
        GetSchedulingsReq req = new GetSchedulingsReq();
        // Task status 2 must match the check in onResult, which drops goods-task results whose
        // request carries any other status.
        req.setTaskStatus(2);
        Solriria.getSession().listGoodsTask(req,NoticeFragment.this);
    }

    /**
     * 刷新一次数据
     */
    private void sendRefreshRun() {
        if (mActivity == null) return;
        // Auto-refresh continues only while this fragment is MainActivity's current one. Otherwise
        // no timer is posted, and polling stops until a later list result schedules one.
        if (!(mActivity instanceof MainActivity) || ((MainActivity) mActivity).getCurrentFragment() != this) {
            return;
        }
        // Math.random() is in [0,1), so the delay is 30 to 44 seconds; for example 0.5 gives
        // floor(37.5) = 37, posted as 37000 ms.
        int delayed = (int) Math.floor(30 + Math.random() * 15);
        mHandler.postDelayed(mRefreshRun, delayed * 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending reload so mRefreshRun does not fire after the fragment is destroyed.
        if (mHandler != null) mHandler.removeCallbacks(mRefreshRun);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (mAdapter == null) return;
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingsResp) {// 司机（车队）调度
                GetSchedulingsReq schedulingsReq = (GetSchedulingsReq) request;

                // Kept only when the request reports scheduling status 4 and the adapter is in
                // task mode; a response that arrives after a switch to cargo is dropped.
                if (schedulingsReq.getSchedulingStatus() == 4 && !mAdapter.isCargo()) {
                    mAdapter.setNewData(((GetSchedulingsResp) response).getData());
                    sendRefreshRun();
                }
            } else if (response instanceof ListGoodsTaskResp) {// 物流 调度
                GetSchedulingsReq getSchedulingsReq = (GetSchedulingsReq) request;

                if (getSchedulingsReq.getTaskStatus() == 2 && mAdapter.isCargo()) {
                    mAdapter.setNewData(((ListGoodsTaskResp) response).getData());
                    sendRefreshRun();
                }
            } else if (request instanceof UpdateSchedulingStatusReq) {
                // 目前的调度确认的记录操作成功
                doPullRefreshing();
                // "task_refresh" marks in the argument bundle that a scheduling status changed,
                // for code that reads these arguments.
                Bundle arguments = getArguments();
                if (arguments != null) {
                    arguments.putBoolean("task_refresh", true);
                }
            } else if (request instanceof RejectSchedulingReq) {
                doPullRefreshing();
            }
        } else {
            BaseResp resp = (BaseResp) response;
            // Code 1001 is handled only for status updates: the dialog offers the inspection web
            // page, built from a string resource with 1 and the scheduling id. For any other
            // request, code 1001 shows neither a dialog nor a toast.
            if (resp.getCode() == 1001) {
                if (request instanceof UpdateSchedulingStatusReq) {
                    // 吊起添加验车对话框
                    new ConfirmDialog()
                            .setContent(resp.getMessage())
                            .setConfirmTextResId(R.string.label_go_check)
                            .setOnConfirmListener(view -> WebHighActivity.startWebView(mActivity,
                                    getString(SolririaApplication.isCarOA() ? R.string.user_inspection_add_caroa : R.string.user_inspection_add,
                                            1, ((UpdateSchedulingStatusReq) request).getSchedulingId())))
                            .show(getChildFragmentManager(), "inspection_add");
                }
            } else {
                ToastUtil.warning(mActivity, response.getMessage());
            }
            // Failed list loads still schedule the next auto-refresh, so polling continues after
            // an error.
            if (response instanceof GetSchedulingsResp || response instanceof ListGoodsTaskResp){
                sendRefreshRun();
            }
        }
    }

    /**
     * 更新用户信息
     * @param user 用户信息
     */
    public void updateUserData(User user) {
        // A null user is ignored. The flag is stored even when no adapter exists yet, so
        // onInitView applies it later.
        if (user != null) {
            mDriverCanRejectScheduling = user.getDriverCanRejectScheduling();
            if (mAdapter != null) {
                mAdapter.setCanReject("1".equals(mDriverCanRejectScheduling));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Starts a pull refresh with no delay; onPullDownToRefresh then picks the list for the
        // newly selected tab.
        doPullRefreshing(0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only cargo items open SchedulingCargoGoodsActivity; taps on task scheduling items do
        // nothing here.
        if(mAdapter.isCargo()){
            OpenScheduling item = mAdapter.getItem(position);
            if(item != null){
                SchedulingCargoGoodsActivity.launcherGoods(mActivity, item, true);
            }
        }
    }
}
