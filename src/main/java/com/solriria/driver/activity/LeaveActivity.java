/*
 * Shows leave records from the session's getLeaveByUser call as a paged list. Offset, length and
 * date range come from the FloatToolbarActivity base. onResult replaces the adapter data on the
 * first page and appends it on later pages. The add button opens LeaveAddActivity, and tapping a
 * row opens LeaveDetailActivity with that leave's id; both are started for result with request
 * code 0.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.LeaveAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetLeaveByUserReq;
import com.work.api.open.model.GetLeaveByUserResp;
import com.work.api.open.model.client.OpenLeave;
import com.work.util.ToastUtil;

import java.util.List;

public class LeaveActivity extends FloatToolbarActivity<LeaveAdapter> implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The add view is made visible here and given this activity as its click handler, so
        // onClick must tell it apart by id.
        View add = findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Super runs first for every click, including add, so base toolbar clicks keep working.
        super.onClick(v);
        if (v.getId() == R.id.add) {
            startActivityForResult(new Intent(this, LeaveAddActivity.class), 0);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        setTitleName(R.string.label_leave);
        GetLeaveByUserReq req = new GetLeaveByUserReq();
        // Paging and the date filter come from base-class getters, so refresh and load-more state
        // live there, not in this class.
        req.setLength(getLength());
        req.setOffset(getOffset());
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        Solriria.getSession().getLeaveByUser(req, this);
    }

    @Override
    protected View onHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
    }

    @Override
    protected LeaveAdapter onAdapter() {
        LeaveAdapter leaveAdapter = new LeaveAdapter(null);
        leaveAdapter.setOnItemClickListener(this);
        return leaveAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenLeave item = getAdapter().getItem(position);
        if (item != null) {
            Intent intent = new Intent(this, LeaveDetailActivity.class);
            // The extra key must match the one LeaveDetailActivity.requestData reads, or the
            // detail request goes out with a null id.
            intent.putExtra("LeaveDetailActivity", item.getId());
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetLeaveByUserResp) {
                List<OpenLeave> data = ((GetLeaveByUserResp) response).getData();
                // Offset 0 means a first page or a refresh: old rows are replaced instead of being
                // kept and appended to.
                if (getOffset() == 0) {
                    getAdapter().setNewData(data);
                } else {
                    getAdapter().addData(data);
                }
                // Only an empty page turns load-more off. A page shorter than the requested length
                // still leaves it on, so one more request is made that returns nothing.
                setMore(data.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
