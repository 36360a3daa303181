/*
 * Lists completed schedulings (status 64) in a date range as a paged list, with a header showing
 * the completed-task count and total income. requestData builds each page query from the base
 * class's date range, length and offset, and on the first page also asks for a summary over the
 * same range. onResult sorts the replies by type: the summary fills the header, and a page of
 * schedulings is appended and decides whether paging continues.
 */
package com.solriria.driver.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.SchedulingReportAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class SchedulingReportActivity extends FloatToolbarActivity<SchedulingReportAdapter> {

    private TextView mCompleteTask;
    private TextView mTotalIncome;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_scheduling_report);
    }

    @Override
    protected void requestData() {
        super.requestData();
        GetSchedulingsReq request = new GetSchedulingsReq();
        request.setSchedulingStatus(64);
        request.setFromDate(getStartDate());
        request.setToDate(getEndDate());
        request.setLength(getLength());
        request.setOffset(getOffset());
        Solriria.getSession().getSchedulings(request, this);

        // The summary is fetched only for the first page, so a refresh updates the header but
        // loading later pages does not.
        if (getOffset() == 0) {
            requestProfile();
        }
    }

    protected void requestProfile() {
        ProfileReq request = new ProfileReq();
        request.setFromDate(getStartDate());
        request.setToDate(getEndDate());
        // The reply's getScheduling() supplies the count and amount read in onResult.
        request.setData("scheduling");
        Solriria.getSession().profile(request, this);
    }

    @Override
    protected View onHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_scheduling_report, getPullToRefreshBase(), false);
        mCompleteTask = view.findViewById(R.id.complete_task);
        mTotalIncome = view.findViewById(R.id.total_income);
        return view;
    }

    @Override
    protected SchedulingReportAdapter onAdapter() {
        // Starts with no data; rows arrive later through addData in onResult.
        return new SchedulingReportAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Set on every reply, successful or not, with the layout chosen by isCarOA.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ProfileResp) {
                OpenScheduling openScheduling = ((ProfileResp) response).getData().getScheduling();
                mCompleteTask.setText(openScheduling.getCount());
                mTotalIncome.setText(openScheduling.getAmount());
            } else if (response instanceof GetSchedulingsResp) {
                List<OpenScheduling> list = ((GetSchedulingsResp) response).getData();
                getAdapter().addData(list);
                // Only an empty page stops paging: a page of 0 items gives setMore(false), while
                // any non-empty page, even a short one, allows another request.
                setMore(list.size() != 0);
            }
        }
    }
}
