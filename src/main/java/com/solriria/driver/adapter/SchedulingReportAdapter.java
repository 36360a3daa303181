/*
 * Binds each OpenScheduling record into one row of the adapter_scheduling_report layout, showing
 * the plate number, the driver fee and the start and end date, time and stop. Dates are
 * reformatted through DateUtil.getMM_dd, while times and stops are shown exactly as the record
 * holds them.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class SchedulingReportAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {

    public SchedulingReportAdapter(List<OpenScheduling> datas) {
        super(R.layout.adapter_scheduling_report, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OpenScheduling item) {

        baseViewHolder.setText(R.id.plate_no, item.getPlateNo());

        // A null or empty driver fee is shown as "0.00", so the profit field is not left blank.
        baseViewHolder.setText(R.id.profit, TextUtils.isEmpty(item.getDriverFee()) ? "0.00" : item.getDriverFee());

        baseViewHolder.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
        baseViewHolder.setText(R.id.s_time, item.getStartTime());
        baseViewHolder.setText(R.id.start_point, item.getStartStop());

        baseViewHolder.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
        baseViewHolder.setText(R.id.e_time, item.getEndTime());
        baseViewHolder.setText(R.id.end_point, item.getEndStop());


    }
}
