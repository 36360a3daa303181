/*
 * Lists vehicles in the sticky-letter screen, fetching 100 per page with an optional keyword, and
 * shows the total reported by the server in the header.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;

import com.solriria.driver.R;
import com.solriria.driver.adapter.VehicleAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.List;

public class VehicleActivity extends StickyRecyclerActivity<OpenVehicle, VehicleAdapter> {

    @Override
    protected void requestListData(String keyword) {
        super.requestListData(keyword);
        ListVehicleReq request = new ListVehicleReq();
        // An empty keyword is left off the request, which then lists without a filter.
        if (!TextUtils.isEmpty(keyword)){
            request.setKeyword(keyword);
        }
        request.setLength(getLength());
        request.setOffset(getOffset());
        Solriria.getSession()
                .listVehicle(request, this);
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()){
            if (responseWork instanceof ListVehicleResp){
                ListVehicleResp resp = (ListVehicleResp) responseWork;
                OpenVehicle openVehicle = resp.getData();
                List<OpenVehicle> vehicles = openVehicle.getItems();
                this.setNewData(vehicles);
                // Load-more stays on while pages come back non-empty, so paging ends after the
                // first empty page.
                this.setMore(!vehicles.isEmpty());

                // Overwrites the local count that setNewData just showed with the server's total,
                // parsed from its string form.
                this.updateCount(Integer.parseInt(openVehicle.getTotal()));
            }
        } else {
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    @Override
    protected VehicleAdapter getAdapter() {
        // Starts empty; items arrive through setNewData.
        return new VehicleAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheliang;
    }

    @Override
    protected int getResCount() {
        return R.string.text_vehicle_count;
    }

    @Override
    protected int getLength() {
        return 100;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_vehicle_search;
    }

}
