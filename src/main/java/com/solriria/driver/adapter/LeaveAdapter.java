/*
 * Fills each leave row with its date, leave type, number of days, and an approval status with a
 * matching icon, label and colour.
 */
package com.solriria.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenLeave;

import java.util.List;

public class LeaveAdapter extends BaseQuickAdapter<OpenLeave, BaseViewHolder> {

    public LeaveAdapter(List<OpenLeave> data) {
        super(R.layout.adapter_leave, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenLeave item) {
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.type_name, item.getLeaveTypeName());
        // The day count fills the label_day_num format string, using the inherited mContext field,
        // while the status colours below use getContext().
        helper.setText(R.id.days, mContext.getString(R.string.label_day_num, item.getDays()));
        ImageView iconView = helper.getView(R.id.status_icon);
        TextView tvStatus = helper.getView(R.id.status);
        // Status 1 shows the shenpi_pizhun icon with the agreement label, and 2 shows
        // shenpi_foujue with the veto label. 0 or any other value shows the in-approval icon and
        // label. These codes differ from the 2/4/8/16 codes of ExpenseApprovalAdapter, although
        // the labels are shared.
        switch (item.getLeaveStatus()) {
            case 1:
                iconView.setImageResource(R.mipmap.shenpi_pizhun);
                tvStatus.setText(R.string.label_expense_agreement);
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 2:
                iconView.setImageResource(R.mipmap.shenpi_foujue);
                tvStatus.setText(R.string.label_expense_veto);
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            case 0:
            default:
                iconView.setImageResource(R.mipmap.shenpi_shenpi);
                tvStatus.setText(R.string.label_expense_in_approval);
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
        }
    }
}
