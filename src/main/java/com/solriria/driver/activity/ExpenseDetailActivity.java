/*
 * Shows a read-only expense record within the ApplyForDetailActivity screen. requestData fetches
 * the record by the id in the intent, and onResult fills the text views and hands the record to
 * loadData with type 2. The menu opens the edit form with that id, or, after confirmation, sends a
 * cancel request. A successful cancel returns ReloadCode and closes the screen.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.CancelApprovalReq;
import com.work.api.open.model.GetExpenseFromIdReq;
import com.work.api.open.model.GetExpenseFromIdResp;
import com.work.api.open.model.client.OpenExpense;

public class ExpenseDetailActivity extends ApplyForDetailActivity {

    private TextView mExpenseType, mDate, mAmount, mFuelAmount, mContent, mDriver, mVehicle, mTravel, mCardNumber, mRemark;
    /**
     * This stays null until the record arrives, so menu clicks before then do nothing.
     */
    private OpenExpense mOpenExpense;
    private View mCardNumberLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mExpenseType = findViewById(R.id.expense_type);
        mDate = findViewById(R.id.date);
        mAmount = findViewById(R.id.amount);
        mFuelAmount = findViewById(R.id.fuel_amount);
        mContent = findViewById(R.id.content);
        mDriver = findViewById(R.id.driver_name);
        mVehicle = findViewById(R.id.vehicle);
        mTravel = findViewById(R.id.travel);
        mCardNumberLayout = findViewById(R.id.oil_card_number_layout);
        mCardNumber = findViewById(R.id.oil_card_number);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mOpenExpense == null) {
            return false;
        }
        String id = mOpenExpense.getId();
        if (item.getItemId() == R.id.editor) {
            // The id goes under the ApplyForDetailActivity key, which is the key
            // ExpenseAddActivity reads to switch into resubmit mode.
            startActivityForResult(new Intent(ExpenseDetailActivity.this, ExpenseAddActivity.class).putExtra(ApplyForDetailActivity.class.getSimpleName(), id), 0);

        } else if (item.getItemId() == R.id.paste) {
            new ConfirmDialog()
                    .setContent(R.string.text_approval_cancel)
                    .setOnConfirmListener(view -> {
                        showProgressLoading(false, false);
                        CancelApprovalReq req = new CancelApprovalReq();
                        req.setId(id);
                        req.setType(2);  // 费用
                        Solriria.getSession().cancelApproval(req, this);
                    })
                    .show(getSupportFragmentManager(), "cancel_approval");
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    protected void requestData() {
        super.requestData();
        GetExpenseFromIdReq req = new GetExpenseFromIdReq();
        // The id is read under this class's own simple name key, not the key used for the edit
        // form.
        req.setId(getIntent().getStringExtra(ExpenseDetailActivity.class.getSimpleName()));
        Solriria.getSession().getExpenseFromId(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetExpenseFromIdResp) {
                mOpenExpense = ((GetExpenseFromIdResp) response).getData();
                mExpenseType.setText(mOpenExpense.getTypeName());
                mDate.setText(mOpenExpense.getDate());
                mAmount.setText(mOpenExpense.getAmount());
                mFuelAmount.setText(mOpenExpense.getFuelAmount());
                String cardNumber = mOpenExpense.getCardNumber();
                // The card block is hidden when there is no card number. Otherwise the type "1" or
                // "2" picks its label, any other value gets the generic label, and the label and
                // number are shown on two lines.
                if (TextUtils.isEmpty(cardNumber)) {
                    mCardNumberLayout.setVisibility(View.GONE);
                }else{
                    mCardNumberLayout.setVisibility(View.VISIBLE);
                    StringBuilder cardType = new StringBuilder();
                    if ("1".equals(mOpenExpense.getCardType())) {
                        cardType.append(getString(R.string.text_oil_card_type_1));
                    } else if ("2".equals(mOpenExpense.getCardType())) {
                        cardType.append(getString(R.string.text_oil_card_type_2));
                    } else {
                        cardType.append(getString(R.string.text_oil_card_type_));
                    }
                    cardType.append("\n").append(cardNumber);
                    mCardNumber.setText(cardType);
                }

                mContent.setText(mOpenExpense.getContent());

                mDriver.setText(mOpenExpense.getDriverName());
                mVehicle.setText(mOpenExpense.getPlateNo());
                mTravel.setText(mOpenExpense.getTravel());
                mRemark.setText(mOpenExpense.getRemark());
                // Passes type 2, the same expense code used in the cancel request.
                loadData(mOpenExpense, 2);
            } else if (request instanceof CancelApprovalReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        }
    }
}
