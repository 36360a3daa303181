/*
 * Fills each row of adapter_expense_type with the expense type's name, which is all it shows.
 * BaseQuickAdapter calls convert once for each bound row.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ExpenseTypeAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {

    public ExpenseTypeAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpense item) {
        helper.setText(R.id.name, item.getTypeName());
    }
}
