/*
 * Lists the current user's maintenance records with paging and a date range, using the list,
 * header and paging support of FloatToolbarActivity. requestData builds a request from the base
 * class's offset, length and dates. onResult replaces the list on the first page or appends rows
 * on later pages. The add button and row taps open the add and detail screens for a result with
 * request code 0.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.MaintenanceAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetMaintenanceByCreatorReq;
import com.work.api.open.model.GetMaintenanceByCreatorResp;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 保养记录
 */
public class MaintenanceActivity extends FloatToolbarActivity<MaintenanceAdapter> implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Shows the add button and routes its clicks to onClick below.
        View add = findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.add) {
            startActivityForResult(new Intent(this, MaintenanceAddActivity.class), 0);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();

        setTitleName(R.string.label_title_maintenance);

        // Paging and date range come from the base class, so the same request serves both
        // refreshes and load-more.
        GetMaintenanceByCreatorReq req = new GetMaintenanceByCreatorReq();
        req.setLength(getLength());
        req.setOffset(getOffset());
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        Solriria.getSession().getMaintenanceByCreator(req, this);
    }

    @Override
    protected View onHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
    }

    @Override
    protected MaintenanceAdapter onAdapter() {
        MaintenanceAdapter adapter = new MaintenanceAdapter(null);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenMaintenance item = getAdapter().getItem(position);
        if (item != null) {
            // The record id is passed under a key equal to MaintenanceDetailActivity's simple
            // name; rows with no item at that position open nothing.
            startActivityForResult(new Intent(this, MaintenanceDetailActivity.class)
                    .putExtra(MaintenanceDetailActivity.class.getSimpleName(), item.getId()), 0);
        }
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork response) throws Exception {
        super.onResult(requestWork, response);
        if (response.isSuccess()) {
            if (response instanceof GetMaintenanceByCreatorResp) {
                List<OpenMaintenance> data = ((GetMaintenanceByCreatorResp) response).getData();
                // Offset 0 means a fresh load that replaces the rows; any other offset appends.
                // More pages stay enabled while a page returns rows, so loading stops only after
                // an empty page.
                if (getOffset() == 0) {
                    getAdapter().setNewData(data);
                } else {
                    getAdapter().addData(data);
                }
                setMore(data.size() != 0);
            }
        } else {
            // Failed responses show the server's message as a warning toast.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
