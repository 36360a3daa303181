/*
 * Renders one stop per row, showing the stop's address and a label that joins the arrival date and
 * time; the label is hidden when both parts are empty.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenStop;

import java.util.List;

class SchedulingWaysAdapter extends BaseQuickAdapter<OpenStop, BaseViewHolder> {
    public SchedulingWaysAdapter(List<OpenStop> data) {
        super(R.layout.adapter_scheduling_ways, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        TextView dateTimeTV = helper.getView(R.id.date_time);

        StringBuilder date_time = new StringBuilder();
        // A space follows the date in case a time comes after it; with date "D" and no time the
        // builder holds "D ", and the trim below turns that into "D".
        if (!TextUtils.isEmpty(item.getArrDate())) {
            date_time.append(item.getArrDate());
            date_time.append(" ");
        }

        if (!TextUtils.isEmpty(item.getArrTime())) {
            date_time.append(item.getArrTime());
        }

        String dateTime = date_time.toString().trim();

        // When both parts are missing the trimmed text is empty, so the label is set to GONE
        // instead of showing a blank line.
        if (TextUtils.isEmpty(dateTime)) {
            dateTimeTV.setVisibility(View.GONE);
        } else {
            dateTimeTV.setVisibility(View.VISIBLE);
            dateTimeTV.setText(dateTime);
        }

        helper.setText(R.id.point, item.getAddress());
    }
}
