/*
 * Fills each maintenance row with its date, a type label, a start-to-end date range, the plate
 * number, and an approval status with a matching icon, label and colour. Types 1 and 2 have their
 * own labels. Status codes follow the same 1, 2 or other scheme as LeaveAdapter.
 */
package com.solriria.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.util.StringUtils;

import java.util.List;

public class MaintenanceAdapter extends BaseQuickAdapter<OpenMaintenance, BaseViewHolder> {

    public MaintenanceAdapter(List<OpenMaintenance> data) {
        super(R.layout.adapter_maintenance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMaintenance item) {
        helper.setText(R.id.date, item.getDate());
        switch (item.getMaintenanceType()) {
            case 1:
                helper.setText(R.id.type_name, R.string.label_maintenance_1);
                break;
            case 2:
                helper.setText(R.id.type_name, R.string.label_maintenance_2);
                break;
            // Any type other than 1 or 2, including 0 or 3, shows label_maintenance_4.
            default:
                helper.setText(R.id.type_name, R.string.label_maintenance_4);
        }
        // Builds "MM-dd 至 MM-dd" from the start and end dates, and passes "至" with grey 999999 to
        // getTextHighlight.
        helper.setText(R.id.date_time, StringUtils.getTextHighlight(DateUtil.getMM_dd(item.getStartDate()) + " 至 " + DateUtil.getMM_dd(item.getEndDate()), "至", ContextCompat.getColor(mContext, R.color.color_999999)));
        // The plate number goes into the view whose id is days.
        helper.setText(R.id.days, item.getPlateNo());
        ImageView iconView = helper.getView(R.id.status_icon);
        TextView tvStatus = helper.getView(R.id.status);
        // Status 1 gives the agreement label in color_40d4b6 and status 2 the veto label in
        // color_FF5353. 0 or any other value gives the in-approval label in color_29A1F1, and each
        // case sets its own icon.
        switch (item.getMaintenanceStatus()) {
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
