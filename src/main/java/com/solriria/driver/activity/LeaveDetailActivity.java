/*
 * Read-only screen for one leave application, built on ApplyForDetailActivity. requestData fetches
 * the leave whose id arrives in the "LeaveDetailActivity" extra. onResult fills the text fields,
 * keeps the record in mOpenLeave and hands it to loadData with type 4. From the menu, editor opens
 * LeaveAddActivity in edit mode, and paste confirms and then sends CancelApprovalReq. A successful
 * cancel sets ReloadCode and finishes.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.CancelApprovalReq;
import com.work.api.open.model.GetLeaveFromIdReq;
import com.work.api.open.model.GetLeaveFromIdResp;
import com.work.api.open.model.client.OpenLeave;

public class LeaveDetailActivity extends ApplyForDetailActivity {

    private TextView mLeaveType;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mDays;
    private TextView mReason;
    /**
     * Stays null until the leave loads; the menu handler relies on it to get the id.
     */
    private OpenLeave mOpenLeave;
    private TextView mSTime;
    private TextView mETime;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLeaveType = findViewById(R.id.leave_type);
        mStartDate = findViewById(R.id.start_date);
        mEndDate = findViewById(R.id.end_date);
        mDays = findViewById(R.id.days);
        mReason = findViewById(R.id.reason);

        mSTime = findViewById(R.id.s_time);
        mETime = findViewById(R.id.e_time);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu actions do nothing until the leave record has arrived.
        if (mOpenLeave == null) {
            return false;
        }
        String id = mOpenLeave.getId();
        int itemId = item.getItemId();
        if (itemId == R.id.editor) {
            // The extra key is the one LeaveAddActivity.onInitValue reads to switch into edit
            // mode.
            startActivityForResult(new Intent(this, LeaveAddActivity.class).putExtra("ApplyForDetailActivity", id), 0);
        } else if (itemId == R.id.paste) {
            new ConfirmDialog().setContent(R.string.text_approval_cancel).setOnConfirmListener(v -> {
                showProgressLoading(false, false);
                CancelApprovalReq req = new CancelApprovalReq();
                req.setId(id);
                // Type 4 matches the value LeaveAddActivity sends with its workflow and add
                // requests.
                req.setType(4);
                Solriria.getSession().cancelApproval(req, LeaveDetailActivity.this);
            }).show(getSupportFragmentManager(), "cancel_approval");
        }
        // Returns false in every branch.
        return false;
    }

    @Override
    protected void requestData() {
        super.requestData();
        GetLeaveFromIdReq req = new GetLeaveFromIdReq();
        req.setId(getIntent().getStringExtra("LeaveDetailActivity"));
        Solriria.getSession().getLeaveFromId(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetLeaveFromIdResp) {
                OpenLeave data = ((GetLeaveFromIdResp) response).getData();
                mOpenLeave = data;
                mLeaveType.setText(data.getLeaveTypeName());
                mStartDate.setText(mOpenLeave.getStartDate());
                mSTime.setText(mOpenLeave.getStartTime());
                mEndDate.setText(mOpenLeave.getEndDate());
                mETime.setText(mOpenLeave.getEndTime());
                mDays.setText(mOpenLeave.getDays());
                mReason.setText(mOpenLeave.getReason());
                // Passes the whole record with type 4 to the base class's loadData.
                loadData(mOpenLeave, 4);
            } else if (request instanceof CancelApprovalReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        }
    }
}
