/*
 * Lists the detail records of one work-time entry for the chosen date range, one page at a time.
 * requestData reads the OpenWork from the intent extra named after this class, sets the title, and
 * sends a ListWorkDetailReq with the base class's offset and length. onResult replaces or extends
 * the adapter data and tells the base class whether more pages may exist.
 */
package com.solriria.driver.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkTimeListAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListWorkDetailReq;
import com.work.api.open.model.ListWorkDetailResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkTimeListActivity extends FloatToolbarActivity<WorkTimeListAdapter> {

    @Override
    protected void requestData() {
        super.requestData();
        OpenWork work = (OpenWork) getIntent().getSerializableExtra("WorkTimeListActivity");
        setTitleName(work.getName());
        ListWorkDetailReq request = new ListWorkDetailReq();
        // Covers whole days of the chosen range, from 00:00:00 on the start date to 23:59:59 on
        // the end date.
        request.setStartTime(getStartDate() + " 00:00:00");
        request.setEndTime(getEndDate() + " 23:59:59");
        request.setOffset(getOffset());
        request.setLength(getLength());
        request.setWorkTimeId(work.getId());
        Solriria.getSession().listWorkDetail(request, this);
    }

    @Override
    protected View onHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
    }

    @Override
    protected WorkTimeListAdapter onAdapter() {
        // Starts with no data; onResult fills it.
        return new WorkTimeListAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every reply, whether it succeeded or not.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListWorkDetailResp) {
                List<OpenWork> list = ((ListWorkDetailResp) response).getData();
                // An offset of 0 is a first page or a refresh, so the list is replaced; any other
                // offset appends a further page.
                if (getOffset() == 0) {
                    getAdapter().setNewData(list);
                } else {
                    getAdapter().addData(list);
                }
                // Paging goes on while a page returns items; the first empty page stops it.
                setMore(list.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
