/*
 * Shows selectable managers in a sticky-header list, each row with a nickname, a phone number that
 * dials on tap, and a check box. Check state lives in mSelectManager rather than in the views, so
 * recycled rows show the right state. Each toggle is reported to an optional change listener. The
 * selection list can be read or replaced from outside, and replacing it does not redraw rows
 * already bound.
 */
package com.solriria.driver.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.inter.OnSelectDataChangeListener;
import com.work.api.open.model.client.OpenManager;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseSelectManagerAdapter extends StickyRecyclerAdapter<OpenManager> {

    /**
     * Membership uses List.contains and remove, so matching follows OpenManager's equals.
     */
    private List<OpenManager> mSelectManager = new ArrayList<>();
    private OnSelectDataChangeListener mListener;

    public ExpenseSelectManagerAdapter(List<OpenManager> data) {
        super(R.layout.adapter_expense_select_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenManager item) {
        // The sticky-list parent binds its part of the row before the fields below.
        super.convert(helper, item);
        helper.setText(R.id.nickname, item.getNickname());
        TextView tvPhone = helper.getView(R.id.phone);
        String phone = item.getPhone();
        tvPhone.setText(phone);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dial(getContext(), phone);
            }
        });
        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // The old listener is detached before setChecked. Otherwise a recycled box would fire the
        // previous item's listener and change the selection for the wrong manager.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mSelectManager.contains(item));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the manager only if it is absent, so the list holds no duplicates,
                // and unchecking removes it. The listener is told of every change, including an
                // uncheck of an item that was not in the list.
                if (isChecked && !mSelectManager.contains(item)) {
                    mSelectManager.add(item);
                } else if (!isChecked) {
                    mSelectManager.remove(item);
                }
                if (mListener != null) {
                    mListener.onChange();
                }
            }
        });
    }

    /**
     * Returns the live list itself. Changes made by the caller show up in rows on their next bind.
     */
    public List<OpenManager> getSelectManager() {
        return mSelectManager;
    }

    /**
     * The given list becomes the live selection as it is. Rows already shown keep their old check
     * state until they are rebound.
     */
    public void setSelectManager(List<OpenManager> selectManager) {
        mSelectManager = selectManager;
    }

    public void setListener(OnSelectDataChangeListener listener) {
        mListener = listener;
    }
}
