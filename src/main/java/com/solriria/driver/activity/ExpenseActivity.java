/*
 * Shows the user's expense claims for the selected date range as a paged list under a header of
 * totals. requestData sends the paged list request and, on the first page only, a profile request
 * for the same dates. onResult replaces or appends list rows according to the offset and fills the
 * four header texts from the profile reply. The add button and item taps open other screens with
 * request code 0.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ExpenseByUserReq;
import com.work.api.open.model.ExpenseByUserResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

import java.util.List;

public class ExpenseActivity extends FloatToolbarActivity<ExpenseAdapter> implements BaseQuickAdapter.OnItemClickListener {
    private TextView mTotalExpense;
    private TextView mAgreement;
    private TextView mVeto;
    private TextView mInApproval;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The add button is made visible and routed to onClick, which opens the new-expense
        // screen.
        final View view = findViewById(R.id.add);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_expense_approval);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.add) {
            startActivityForResult(new Intent(this, ExpenseAddActivity.class), 0);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        ExpenseByUserReq model = new ExpenseByUserReq();
        model.setLength(getLength());
        model.setOffset(getOffset());
        model.setFromDate(getStartDate());
        model.setToDate(getEndDate());
        Solriria.getSession().getExpenseByUser(model, this);
        // Header totals are refreshed only with the first page, so loading further pages does not
        // repeat the profile call.
        if (getOffset() == 0) {
            requestProfile();
        }
    }

    protected void requestProfile() {
        ProfileReq model = new ProfileReq();
        model.setFromDate(getStartDate());
        model.setToDate(getEndDate());
        // Asks for the expense data of the profile, which onResult reads through getExpense.
        model.setData("expense");
        Solriria.getSession().profile(model, this);
    }

    @Override
    protected View onHeaderView() {
        // Inflated against the pull-to-refresh view without attaching it; the four text fields are
        // kept for onResult, so the header must exist before a profile reply arrives.
        final View view = LayoutInflater.from(this).inflate(R.layout.header_expense, getPullToRefreshBase(), false);
        mTotalExpense = view.findViewById(R.id.total_expense);
        mAgreement = view.findViewById(R.id.agreement);
        mVeto = view.findViewById(R.id.veto);
        mInApproval = view.findViewById(R.id.in_approval);
        return view;
    }

    @Override
    protected ExpenseAdapter onAdapter() {
        final ExpenseAdapter adapter = new ExpenseAdapter(null);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is skipped, so a tap with no matching data opens nothing.
        OpenExpense model = getAdapter().getItem(position);
        if (model != null) {
            Intent intent = new Intent(this, ExpenseDetailActivity.class);
            // The expense id is sent under the key ExpenseDetailActivity, so the detail screen
            // must read that key.
            intent.putExtra("ExpenseDetailActivity", model.getId());
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ExpenseByUserResp) {
                final List<OpenExpense> data = ((ExpenseByUserResp) response).getData();
                // Offset 0 means a first load or refresh, so the list is replaced; any other
                // offset appends.
                if (getOffset() == 0) {
                    getAdapter().setNewData(data);
                } else {
                    getAdapter().addData(data);
                }
                // Paging continues while a page returns any rows and stops after an empty one.
                setMore(data.size() != 0);
            } else if (response instanceof ProfileResp) {
                final OpenExpense data = ((ProfileResp) response).getData().getExpense();
                // The four header texts take the values returned by the expense object's accessors
                // as they are, without formatting.
                mTotalExpense.setText(data.get_$7());
                mAgreement.setText(data.get_$3());
                mVeto.setText(data.get_$4());
                mInApproval.setText(data.get_$0());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

}
