/*
 * Sends one of two work-detail entries to the server for the work record given by setOpenWork. Any
 * tap on the close or work buttons first dismisses the dialog. A work button then builds an
 * AddWorkDetailReq with type 1 or 2 and the record's id, coordinates and address. The response
 * comes back to this dialog as listener, goes first to the host activity's onResult, and then a
 * toast is shown. Both setOpenWork and setActivity must be called before a work button is tapped.
 */
package com.solriria.driver.dialog;

import android.view.View;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.AddWorkDetailReq;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

public class WorkTimeDialog
        extends BaseDialog
        implements View.OnClickListener, OnResultDataListener {

    private BaseActivity mActivity;

    private OpenWork mOpenWork;

    @Override
    public void onInitView() {
        super.onInitView();
        MaterialMenuView closeView = findViewById(R.id.close);
        // Draws the menu icon as a cross.
        closeView.setState(MaterialMenuDrawable.IconState.X);
        closeView.setOnClickListener(this);

        findViewById(R.id.to_work).setOnClickListener(this);
        findViewById(R.id.out_work).setOnClickListener(this);
    }

    public WorkTimeDialog setOpenWork(OpenWork work) {
        mOpenWork = work;
        return this;
    }

    public WorkTimeDialog setActivity(BaseActivity activity) {
        mActivity = activity;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every tap closes the dialog, so the close button needs no branch of its own.
        dismiss();

        int id = view.getId();
        if (id == R.id.to_work) {
            addWorkDetail(1);
        } else if (id == R.id.out_work) {
            addWorkDetail(2);
        }
    }

    /**
     * type is 1 for the to_work button and 2 for the out_work button; the other fields are copied
     * from mOpenWork.
     */
    private void addWorkDetail(int type) {
        AddWorkDetailReq req = new AddWorkDetailReq();
        req.setType(type);
        req.setWorkTimeId(mOpenWork.getId());
        req.setLat(mOpenWork.getLat());
        req.setLng(mOpenWork.getLng());
        req.setAddress(mOpenWork.getAddress());

        mActivity.showProgressLoading(false, false);
        Solriria.getSession()
                .addWorkDetail(req, this);
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        // The host activity sees every response before the toast here is shown.
        mActivity.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            // A success toast is shown only for the add-work-detail request; a failed response
            // shows the server's message as a warning.
            if (requestWork instanceof AddWorkDetailReq) {
                ToastUtil.success(mActivity, R.string.toast_work_to_out_success);
            }
        } else {
            ToastUtil.warning(mActivity, responseWork.getMessage());
        }
    }
}
