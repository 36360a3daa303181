/*
 * Binds each OpenDriver to a sticky row. The row shows a name line, leave and restriction badges,
 * an optional phone, a combined plate and vehicle line, and an optional model. Every optional view
 * is shown or hidden in both branches, because a recycled row may keep the state of its previous
 * driver.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenDriver;

import java.util.List;

public class DriverAdapter extends StickyRecyclerAdapter<OpenDriver> {

    public DriverAdapter(List<OpenDriver> data) {
        this(R.layout.adapter_driver, data);
    }

    public DriverAdapter(int layoutResId, List<OpenDriver> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenDriver item) {

        super.convert(helper, item);
        String username = item.getUserName();

        StringBuilder builder = new StringBuilder();
        // Username then nickname in parentheses: "user" and "nick" give "user(nick)", only a
        // nickname gives "(nick)", and neither gives an empty line.
        if (!TextUtils.isEmpty(username)) {
            builder.append(username);
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            builder.append("(").append(item.getNickname()).append(")");
        }

        helper.setText(R.id.username, builder);
        // Each badge shows only for the exact string "1"; null or any other value hides it.
        helper.getView(R.id.leaving).setVisibility("1".equals(item.getIsOnLeave()) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.restriction).setVisibility("1".equals(item.getIsRestriction()) ? View.VISIBLE : View.GONE);

        TextView mPhone = helper.getView(R.id.phone);
        // The phone line is hidden when empty; otherwise it is formatted with the country number.
        if (TextUtils.isEmpty(item.getPhone())) {
            mPhone.setVisibility(View.GONE);
        } else {
            mPhone.setVisibility(View.VISIBLE);
            mPhone.setText(getContext().getString(R.string.label_phone_label_code, item.getCountryNumber(), item.getPhone()));
        }

        TextView mPlateNo = helper.getView(R.id.plate_no);
        View mPlateNoLayout = helper.getView(R.id.plate_no_layout);
        String plateNo = item.getPlateNo();
        String vehicleName = item.getVehicleName();
        // With plate "A1" and vehicle "Van" the line reads "A1(Van)". Only a vehicle gives "Van",
        // only a plate gives "A1", and with neither the whole plate layout is hidden.
        if (!TextUtils.isEmpty(vehicleName)) {
            plateNo = TextUtils.isEmpty(plateNo) ? vehicleName :
                    plateNo + "(" + vehicleName + ")";
        }
        if (TextUtils.isEmpty(plateNo)) {
            mPlateNoLayout.setVisibility(View.GONE);
        } else {
            mPlateNoLayout.setVisibility(View.VISIBLE);
            mPlateNo.setText(plateNo);
        }

        TextView mVehicleName = helper.getView(R.id.vehicle_name);
        String model = item.getVehicleModel();
        // An empty or null vehicle model hides its view.
        if (TextUtils.isEmpty(model)) {
            mVehicleName.setVisibility(View.GONE);
        } else {
            mVehicleName.setVisibility(View.VISIBLE);
            mVehicleName.setText(model);
        }
    }

}
