/*
 * Collects one maintenance entry, either a repair (type 0) or a work item (type 1), and builds an
 * OpenMaintenance from it on confirm. setType must be called before the dialog is created, since
 * it picks the layout and decides which fields are bound. For repairs, edits to price, quantity
 * and work fee recompute the amount field as the user types. The caller reads the result with
 * getOpenMaintenance after dismissal, and it is null after cancel.
 */
package com.solriria.driver.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMaintenance;

import java.text.DecimalFormat;

public class RepairWorkDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    /**
     * Created on the first tap of the date field and reused afterwards, so its listener is
     * attached once.
     */
    private CalendarDialog mDateCalendar;
    private EditText mName, mAmount, mDate, mModel, mPrice, mQuantity, mWorkFee;

    private OpenMaintenance mOpenMaintenance;
    /**
     * 0 selects the repair layout and fields and 1 the work layout; other values use the work
     * layout, but confirm builds nothing for them.
     */
    private int type;

    /**
     * Two decimals and at least one integer digit: 0.5 prints as "0.50" and 1234.567 as "1234.57".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    @Override
    public void onInitView() {
        super.onInitView();
        mName = findViewById(R.id.name);
        mDate = findViewById(R.id.date);
        mAmount = findViewById(R.id.amount);
        mDate.setOnClickListener(this);
        // The date defaults to today until a calendar pick replaces it.
        mDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));

        if(type == 0 /*repair*/) {
            mModel = findViewById(R.id.model);
            mWorkFee = findViewById(R.id.work_fee);
            mPrice = findViewById(R.id.price);
            mQuantity = findViewById(R.id.quantity);

            // Only the repair layout gets these watchers, so afterTextChanged never runs with the
            // repair-only fields unbound.
            mQuantity.addTextChangedListener(this);
            mPrice.addTextChangedListener(this);
            mWorkFee.addTextChangedListener(this);
        }

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
    }

    public RepairWorkDialog setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int onCustomContentId() {
        return type == 0 ? R.layout.dialog_add_repair : R.layout.dialog_add_work;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String price = mPrice.getText().toString().trim();
        String quantity = mQuantity.getText().toString().trim();
        String workFee = mWorkFee.getText().toString().trim();
        // Any empty input clears the amount instead of computing from a partial set.
        if(TextUtils.isEmpty(price)) {
            mAmount.setText(null);
            return;
        }
        if(TextUtils.isEmpty(quantity)) {
            mAmount.setText(null);
            return;
        }
        if(TextUtils.isEmpty(workFee)) {
            mAmount.setText(null);
            return;
        }
        try {
            double _price = Double.parseDouble(price);
            double _workFee = Double.parseDouble(workFee);
            // Quantity must be a whole number; "1.5" throws and clears the amount.
            int _quantity = Integer.parseInt(quantity);

            // Example: price 12.5, quantity 3 and work fee 20 give 12.5 * 3 + 20 = 57.5, shown as
            // "57.50".
            double amount = _price * _quantity + _workFee;
            mAmount.setText(decimalFormat.format(amount));
        } catch (Exception e){
            mAmount.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.date) {
            if(mDateCalendar == null) {
                mDateCalendar = CalendarDialog.newInstance(getDialogContext(), false);
                mDateCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int dayOfMonth) {
                        super.onSelectDate(year, month, dayOfMonth);
                        mDateCalendar.dismiss();
                        // The month from the calendar is shifted up by one before formatting, so a
                        // value of 0 becomes 1.
                        mDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth));
                    }
                });
            }
            mDateCalendar.show(getChildFragmentManager(), "date");
        } else if(id == R.id.cancel) {
            // Clearing the result lets the caller tell a cancel from a confirm.
            mOpenMaintenance = null;
            dismiss();
        } else if(id == R.id.confirm) {
            String name = mName.getText().toString().trim();
            if(TextUtils.isEmpty(name)) {
                // A missing required field returns silently and keeps the dialog open.
                return;
            }

            String amount = mAmount.getText().toString().trim();

            if(TextUtils.isEmpty(amount)) {
                return;
            }

            if(type == 0 /*repair*/) {
                String model = mModel.getText().toString().trim();
                if(TextUtils.isEmpty(model)) {
                    return;
                }

                String workFee = mWorkFee.getText().toString().trim();
                if(TextUtils.isEmpty(workFee)) {
                    return;
                }

                mOpenMaintenance = new OpenMaintenance();
                mOpenMaintenance.setRepairName(name);
                mOpenMaintenance.setRepairModel(model);
                mOpenMaintenance.setRepairDate(mDate.getText().toString());
                mOpenMaintenance.setWorkFee(workFee);
                // Price and quantity are stored as typed, without parsing; the amount is whatever
                // the amount field shows.
                mOpenMaintenance.setPrice(mPrice.getText().toString().trim());
                mOpenMaintenance.setQuantity(mQuantity.getText().toString().trim());
                mOpenMaintenance.setAmount(amount);
            } else if(type == 1 /*work*/) {
                mOpenMaintenance = new OpenMaintenance();
                mOpenMaintenance.setWorkName(name);
                mOpenMaintenance.setWorkDate(mDate.getText().toString());
                mOpenMaintenance.setAmount(amount);
            }
            dismiss();
        }
    }

    public OpenMaintenance getOpenMaintenance() {
        return mOpenMaintenance;
    }
}
