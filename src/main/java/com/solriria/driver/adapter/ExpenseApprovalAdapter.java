/*
 * Fills each approval row with the manager's name, a status label and colour chosen from the
 * approval status code, and an optional remark. BaseQuickAdapter inflates adapter_expense_approval
 * for each row and calls convert to fill it.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenApproval;

import java.util.List;

public class ExpenseApprovalAdapter extends BaseQuickAdapter<OpenApproval, BaseViewHolder> {

    public ExpenseApprovalAdapter(List<OpenApproval> data) {
        super(R.layout.adapter_expense_approval, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        helper.setText(R.id.name, item.getManagerName());
        TextView tvValue = helper.getView(R.id.value);
        // Only the exact codes 2, 4, 8 and 16 have their own label. Any other value, such as 0 or
        // 3, falls to the default in-approval label, which uses the same colour as code 2.
        switch (item.getApprovalStatus()) {
            case 2:
                tvValue.setText(R.string.label_expense_wait_approval);
                tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
            case 4:
                tvValue.setText(R.string.label_expense_agreement);
                tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 8:
                tvValue.setText(R.string.label_expense_veto);
                tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            // Code 16 uses the same colour as code 8 (color_FF5353) but has its own label.
            case 16:
                tvValue.setText(R.string.label_expense_off);
                tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            default:
                tvValue.setText(R.string.label_expense_in_approval);
                tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
        }
        String remark = item.getRemark();
        View remarkLayout = helper.getView(R.id.remark_layout);
        // Rows are recycled, so the remark layout must be hidden when a record has no remark, or a
        // remark from an earlier row would stay visible. A null remark and an empty one both count
        // as none.
        if (!TextUtils.isEmpty(remark)) {
            TextView tvRemark = helper.getView(R.id.remark);
            tvRemark.setText(remark);
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }

    }
}
