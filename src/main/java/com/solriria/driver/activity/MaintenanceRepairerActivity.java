/*
 * Loads every maintenance repairer in one request and hands the tapped one back to the calling
 * page. onInitView builds the empty adapter, onInitValue wires the click listener and sends the
 * request with this activity as callback, onResult fills the adapter, and onItemClick closes the
 * page with the chosen OpenStop as an extra.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ListStopAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListStopReq;
import com.work.api.open.model.ListStopResp;
import com.work.api.open.model.client.OpenStop;
import com.work.util.ToastUtil;

/**
 * 维修厂：选中的维修厂以本类的简单类名带回
 */
public class MaintenanceRepairerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private ListStopAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        // Starts empty; rows arrive only through setNewData in onResult.
        mAdapter = new ListStopAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mAdapter.setOnItemClickListener(this);
        // 一次取全部
        setMore(false);
        showProgressLoading();
        // The reply comes back to onResult because this activity is passed as the callback.
        Solriria.getSession().maintenanceManufactor(new ListStopReq(), this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListStopResp) {
                // The list is replaced rather than appended to, since paging is off and one reply
                // holds every repairer.
                mAdapter.setNewData(((ListStopResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenStop data = mAdapter.getItem(position);
        // getItem gives null for a position with no item, and then the tap does nothing.
        if (data != null) {
            // The result code is RESULT_CANCELED, so the caller has to look for the extra by its
            // key rather than test for RESULT_OK.
            setResult(Activity.RESULT_CANCELED, new Intent().putExtra(MaintenanceRepairerActivity.class.getSimpleName(), data));
            finish();
        }
    }
}
