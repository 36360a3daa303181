/*
 * Shows each manager entry as a row that holds one or more manager sub-views, each with a name, a
 * phone number that dials on tap, and an optional delete button. convert picks the sub-list for a
 * row, and createManagerView inflates one child view per manager and wires its listeners. A delete
 * takes the manager out of that sub-list, then removes the whole row or redraws all rows, and
 * finally calls the item-click listener. setDelete decides whether rows bound afterwards get
 * working delete buttons or hidden ones.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenManager;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseManagerAdapter extends BaseQuickAdapter<OpenManager, BaseViewHolder> {

    /**
     * Defaults to true, so delete buttons work unless setDelete(false) is called. It triggers no
     * redraw, so it only affects rows bound afterwards.
     */
    private boolean isDelete = true;

    /**
     * Created on the first bind because it needs getContext(). createManagerView relies on convert
     * having set it.
     */
    private LayoutInflater mInflater;

    public ExpenseManagerAdapter(List<OpenManager> data) {
        super(R.layout.adapter_expense_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenManager item) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
        }
        // A missing sub-list is created and stored on the item, so later binds and the delete
        // handlers all work on the same list instance.
        List<OpenManager> managers = item.getOrUsers();
        if (managers == null) {
            managers = new ArrayList<>();
            item.setOrUsers(managers);
        }
        // An entry without sub-managers lists itself, so every row shows at least one view. For
        // example, a manager with a null sub-list ends up with a one-element list that holds
        // itself.
        if (managers.size() == 0) {
            managers.add(item);
        }
        LinearLayout layout = helper.getView(R.id.manager_layout);
        // A recycled row still holds the child views from its previous bind, so they are cleared
        // before the current ones are added.
        layout.removeAllViews();
        for (OpenManager opm : managers) {
            View view = createManagerView(opm, helper, managers);
            layout.addView(view);
        }
    }

    private View createManagerView(OpenManager m, BaseViewHolder helper, List<OpenManager> managers) {
        View view = mInflater.inflate(R.layout.adapter_expense_manager_item, null);
        TextView tvName = view.findViewById(R.id.name);
        TextView tvPhone = view.findViewById(R.id.phone);
        View tvDelete = view.findViewById(R.id.delete);
        //显示名称
        if (!TextUtils.isEmpty(m.getNickname())) {
            tvName.setText(m.getNickname());
        } else if (!TextUtils.isEmpty(m.getName())) {
            tvName.setText(m.getName());
        }
        tvPhone.setText(m.getPhone());
        tvPhone.setOnClickListener(v -> PhoneUtils.dial(v.getContext(), m.getPhone()));
        // When deletion is off, the button is hidden instead. Each view here is freshly inflated,
        // so there is no old listener to clear.
        if (isDelete) {
            tvDelete.setOnClickListener(v -> {
                // Once the sub-list is empty, the row itself is removed at its current layout
                // position. Otherwise all rows are redrawn so convert rebuilds the remaining
                // views.
                managers.remove(m);
                if (managers.size() == 0) {
                    remove(helper.getLayoutPosition());
                } else {
                    notifyDataSetChanged();
                }
                // The listener gets a null adapter argument and a position read after the removal
                // or refresh.
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(null, helper.itemView, helper.getLayoutPosition());
                }
            });
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        return view;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
