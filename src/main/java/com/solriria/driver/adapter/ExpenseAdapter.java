/*
 * Binds each OpenExpense to a row with date, amount and type name, plus a status icon and label.
 * The label's text and color depend on the expense's settled value.
 */
package com.solriria.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ExpenseAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {

    public ExpenseAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpense item) {
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.amount, item.getAmount());
        helper.setText(R.id.type_name, item.getTypeName());

        ImageView mStatusIcon = helper.getView(R.id.status_icon);
        TextView mStatus = helper.getView(R.id.status);
        // Values 1, 2 and 3 all show the approved icon and label_expense_agreement in
        // color_40d4b6. Value 4 shows the veto icon and label_expense_veto in color_FF5353. Any
        // other value, 0 for example, falls to default and shows label_expense_in_approval in
        // color_29A1F1.
        switch (item.getIsSettled()) {
            case 1:
            case 2:
            case 3:
                mStatusIcon.setImageResource(R.mipmap.shenpi_pizhun);
                mStatus.setText(R.string.label_expense_agreement);
                mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 4:
                mStatusIcon.setImageResource(R.mipmap.shenpi_foujue);
                mStatus.setText(R.string.label_expense_veto);
                mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            default:
                mStatusIcon.setImageResource(R.mipmap.shenpi_shenpi);
                mStatus.setText(R.string.label_expense_in_approval);
                mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
        }
    }
}
