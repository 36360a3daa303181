/*
 * Shows the leave types in a list and hands the tapped one back to the caller. onInitView builds
 * the list with an empty adapter. onInitValue attaches the click listener, shows progress and asks
 * the shared session for the types. onResult then fills the adapter from a ListLeaveTypeResp, or
 * shows the server message on failure, and a tap puts the chosen OpenExpense into the result
 * intent and finishes.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseTypeAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListLeaveTypeResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

/**
 * 请假类型
 */
public class LeaveTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private ExpenseTypeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        // Starts with no rows; onResult fills it from the server reply.
        mAdapter = new ExpenseTypeAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The listener is attached before the request is sent.
        mAdapter.setOnItemClickListener(this);

        setMore(false);

        showProgressLoading();

        // The reply comes back through onResult on this activity.
        Solriria.getSession().listLeaveType(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {

            if (response instanceof ListLeaveTypeResp) {
                // setNewData replaces the rows rather than appending, so a repeated reply does not
                // duplicate them.
                mAdapter.setNewData(((ListLeaveTypeResp) response).getData());
            }
        } else {
            // A failed reply leaves whatever rows the list already shows.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenExpense data = mAdapter.getItem(position);
        // A null item at the tapped position leaves the screen open with no result.
        if (data != null) {
            Intent intent = new Intent();
            // The key is ExpenseTypeActivity's simple name, not this class's, so the caller must
            // read the extra under that name.
            intent.putExtra(ExpenseTypeActivity.class.getSimpleName(), data);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
