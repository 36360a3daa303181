/*
 * Shows each work-time record with its detail time, plus a second label that holds either the
 * total hours or the record's type.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class WorkTimeListAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {
    public WorkTimeListAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work_time_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getWorkDetailTime());

        // Total hours, formatted through text_work_time_hours, are shown only when both the
        // out-work and to-work ids are present; if either is missing, the raw type is shown.
        if (!TextUtils.isEmpty(item.getOutWorkId()) && !TextUtils.isEmpty(item.getToWorkId())) {
            helper.setText(R.id.type, getContext().getString(R.string.text_work_time_hours, item.getTotalWorkHours()));
        } else {
            helper.setText(R.id.type, item.getType());
        }

    }


}
