/*
 * Shows the grab hall: a single tab over a refreshable RecyclerView backed by GrabAdapter. Each
 * pull-down sends a ListGrabReq, and onResult routes every response by its request or response
 * type. The list result fills the adapter, and a group lookup opens GrabGroupDialog. A successful
 * GrabSchedulingReq reloads the list, flags "task_refresh" in the arguments, closes the group
 * dialog and confirms the grab. Failures show a dialog for grab requests and a toast for
 * everything else.
 */
package com.solriria.driver.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.GrabAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.GrabGroupDialog;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Solriria;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

import java.util.List;

/**
 *    desc   : 货源大厅
 */
public class GrabFragment extends BaseFragment {

    private GrabAdapter      mAdapter;

    /** 抢单对话框 */
    private GrabGroupDialog mGrabDialog;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        TabLayout mMainHomeLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab mainHome = mMainHomeLayout.newTab();
        mainHome.setText(R.string.tab_grab);
        mMainHomeLayout.addTab(mainHome);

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

        rv.setAdapter(mAdapter = new GrabAdapter(this, null));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // ListGrabReq is sent with no fields set, so the list is loaded in a single request and
        // load-more stays off.
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshLayout) {
        super.onPullDownToRefresh(refreshLayout);
        requestData();
    }

    public void requestData() {
        ListGrabReq req = new ListGrabReq();
        Solriria.getSession().listGrab(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Results can arrive before onInitView has built the adapter; they are then ignored,
        // errors included.
        if (mAdapter == null) return;
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        // A failed grab shows the server message in a dialog with only a confirm button; any other
        // failed request shows it as a toast.
        if (!response.isSuccess()) {
            if (request instanceof GrabSchedulingReq) {
                // 抢单的错误提示
                new ConfirmDialog()
                        .setHiddenCancel(true)
                        .setContent(response.getMessage())
                        .show(getChildFragmentManager(), "grab_fail");
            } else {
                ToastUtil.warning(mActivity, response.getMessage());
            }
            return;
        }
        // This check must stay before the ListGrabResp check below, because the group lookup's
        // response is also cast to ListGrabResp. If the order were swapped, the group would be
        // loaded into the main list instead of the dialog.
        if (request instanceof ListByGroupSchIdReq) {
            // 货源整批
            List<OpenScheduling> data = ((ListGrabResp) response).getData();
            // An empty group means the whole batch is already taken, so the user is told and the
            // list is reloaded at once with a zero delay.
            if (data.isEmpty()) {
                // 是整批已经被抢光了
                new ConfirmDialog()
                        .setHiddenCancel(true)
                        .setContent(R.string.text_grab_group_size)
                        .show(getChildFragmentManager(), "grab_success");
                doPullRefreshing(0L);
                return;
            }
            // Keeping the dialog in mGrabDialog lets a later successful grab dismiss it.
            mGrabDialog = new GrabGroupDialog()
                    .setData(data)
                    .setFragment(GrabFragment.this);
            mGrabDialog.show(getChildFragmentManager(), "grab_group");
            return;
        }
        if (response instanceof ListGrabResp && mAdapter != null) {
            mAdapter.setNewData(((ListGrabResp) response).getData());
            return;
        }
        // Reached only for successful responses that are not ListGrabResp.
        if (request instanceof GrabSchedulingReq) {
            doPullRefreshing();
            // The "task_refresh" flag in the fragment's argument bundle records that a grab
            // succeeded, for code that reads these arguments.
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putBoolean("task_refresh", true);
            }
            if (mGrabDialog != null) {
                mGrabDialog.dismiss();
            }
            // 抢单成功的通知
            new ConfirmDialog()
                    .setHiddenCancel(true)
                    .setContent(R.string.text_grab_success)
                    .show(getChildFragmentManager(), "grab_success");
        }
    }
}
