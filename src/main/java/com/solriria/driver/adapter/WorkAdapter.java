/*
 * Lists work shifts with their name, weekdays, start time, end time and group. getWorkWeek turns a
 * weekday bitmask into a comma-joined label. An end time that parses to a smaller value than the
 * start time is shown with the text_work_next string in front of it.
 */
package com.solriria.driver.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {
    public WorkAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.week, getWorkWeek(getContext(), item.getWeek()));
        helper.setText(R.id.start_time, item.getStartTime());

        // Both times are turned into longs by DateUtil.getLongTime. Only a start value strictly
        // greater than the end value adds the prefix; equal values add nothing.
        long startTime = DateUtil.getLongTime(item.getStartTime());
        long endTime = DateUtil.getLongTime(item.getEndTime());
        String end = (startTime > endTime) ?
                getContext().getString(R.string.text_work_next) : "";
        helper.setText(R.id.end_time, end + item.getEndTime());

        helper.setText(R.id.group_name, item.getGroupName());
    }

    /**
     * Each of the seven low bits selects one weekday string, from bit 1 for week_work_01 up to bit
     * 64 for week_work_07, each followed by a full-width comma. For example, week 5 (1 plus 4)
     * yields week_work_01 and week_work_03. Higher bits are ignored, and 0 gives "".
     */
    public static String getWorkWeek(Context context, int week) {
        StringBuilder builder = new StringBuilder();
        if ((week & 1) > 0) {
            builder.append(context.getString(R.string.week_work_01));
            builder.append("，");
        }

        if ((week & 2) > 0) {
            builder.append(context.getString(R.string.week_work_02));
            builder.append("，");
        }

        if ((week & 4) > 0) {
            builder.append(context.getString(R.string.week_work_03));
            builder.append("，");
        }

        if ((week & 8) > 0) {
            builder.append(context.getString(R.string.week_work_04));
            builder.append("，");
        }

        if ((week & 16) > 0) {
            builder.append(context.getString(R.string.week_work_05));
            builder.append("，");
        }

        if ((week & 32) > 0) {
            builder.append(context.getString(R.string.week_work_06));
            builder.append("，");
        }

        if ((week & 64) > 0) {
            builder.append(context.getString(R.string.week_work_07));
            builder.append("，");
        }
        if (builder.length() == 0) {
            return "";
        }
        // Each separator is a single character, so dropping the last character removes exactly the
        // trailing comma.
        return builder.substring(0, builder.length() - 1);
    }
}
