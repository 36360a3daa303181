/*
 * Shows one unpaged list of work time entries that reloads by pull-down and opens a detail screen
 * for a tapped entry. onInitValue turns load-more off, adds a 10 dp top margin and starts a
 * refresh. Each pull-down requests the list, and onResult replaces the adapter data with the
 * response.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListWorkTimeResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private WorkAdapter mAdapter;
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();

        mAdapter = new WorkAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setMore(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getPullToRefreshBase().getLayoutParams();
        // The margin goes onto the refresh view's existing parameters, which the cast requires to
        // be LinearLayout parameters.
        layoutParams.setMargins(0, SizeUtils.dp2px(this, 10), 0, 0);
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Solriria.getSession()
                .listWorkTime(this);
    }

    @Override
    public View onCustomContentView() {
        // The whole screen content is the refresh list itself.
        return this.createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);

        // The empty view is set on every result, before the data, and its layout depends on
        // SolririaApplication.isCarOA.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (responseWork.isSuccess()){
            if (responseWork instanceof ListWorkTimeResp){
                ListWorkTimeResp resp = (ListWorkTimeResp) responseWork;
                List<OpenWork> openWorks = resp.getData();
                // Replaces rather than appends, matching the single unpaged request.
                mAdapter.setNewData(openWorks);
            }
        } else {
            // On failure the previous entries stay and the server message appears as a warning.
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Nothing opens when no item is found at the position; otherwise the entry goes to
        // WorkTimeActivity under that class's simple name, with request code 0.
        OpenWork work = mAdapter.getItem(position);
        if (work != null){
            WorkTimeActivity.start(this, new Intent(this, WorkTimeActivity.class)
                            .putExtra(WorkTimeActivity.class.getSimpleName(), work),
                    0);
        }
    }
}
