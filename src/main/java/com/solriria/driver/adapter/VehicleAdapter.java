/*
 * Shows vehicles in the sticky-header list. The base convert runs first for selection handling,
 * and then the row gets its plate and model labels, maintenance and restriction markers, driver
 * name and phone, and a thumbnail that opens the full image when tapped. The one-argument
 * constructor uses adapter_vehicle, and the two-argument one accepts any layout that has the same
 * view ids.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.ImageActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenVehicle;
import com.pelrono.factory.ImageHelper;

import java.util.List;

public class VehicleAdapter extends StickyRecyclerAdapter<OpenVehicle> {
    public VehicleAdapter(List<OpenVehicle> datas) {
        this(R.layout.adapter_vehicle, datas);
    }

    public VehicleAdapter(int layoutResId, List<OpenVehicle> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, OpenVehicle item) {
        // Runs the base adapter's checkbox binding; without this call the rows show no checkbox in
        // selection mode.
        super.convert(holder, item);
        // The vehicle name is added in parentheses when present, so "A123" and "Van" give
        // "A123(Van)".
        String plate_no = item.getPlateNo();
        if (!TextUtils.isEmpty(item.getVehicleName())) {
            plate_no += "(" + item.getVehicleName() + ")";
        }
        holder.setText(R.id.plate_no, plate_no);

        // Maintenance is tested against the string "1" and restriction against the int 1, matching
        // the differing getter types.
        holder.getView(R.id.maintenance).setVisibility("1".equals(item.getIsOnMaintenance()) ? View.VISIBLE : View.GONE);
        holder.getView(R.id.restriction).setVisibility(item.getIsRestriction() == 1 ? View.VISIBLE : View.GONE);


        // The same pattern applies to model and capacity, so "Bus" and "40" give "Bus(40)".
        String model = item.getVehicleModel();
        if (!TextUtils.isEmpty(item.getVehicleCap())) {
            model += "(" + item.getVehicleCap() + ")";
        }
        holder.setText(R.id.name, model);

        TextView driverNameText = holder.getView(R.id.driver_name);
        driverNameText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getDriverName())) {
            driverNameText.setVisibility(View.GONE);
        } else {
            driverNameText.setVisibility(View.VISIBLE);
            driverNameText.setText(item.getDriverName());
        }

        TextView driverPhoneText = holder.getView(R.id.driver_phone);
        if (TextUtils.isEmpty(item.getDriverPhone())) {
            driverPhoneText.setVisibility(View.GONE);
        } else {
            driverPhoneText.setVisibility(View.VISIBLE);
            // With a country code, the number is formatted through the label_phone_label_code
            // string with the code and the phone; without one, the bare phone number is shown.
            String code = item.getCountryNumber();
            if (TextUtils.isEmpty(code)) {
                driverPhoneText.setText(item.getDriverPhone());
            } else {
                driverPhoneText.setText(getContext().getString(R.string.label_phone_label_code, code, item.getDriverPhone()));
            }
        }

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.vehicle_picture);
        if (simpleDraweeView != null) {
            if (TextUtils.isEmpty(item.getVehiclePicture())) {
                simpleDraweeView.setVisibility(View.GONE);
            } else {
                simpleDraweeView.setVisibility(View.VISIBLE);
                // The thumbnail URL gets an image-processing query asking for a 48x48 fill resize,
                // while a tap opens the original URL without that query.
                ImageHelper.getInstance().loadImageWork(simpleDraweeView, item.getVehiclePicture() + "?x-oss-process=image/resize,m_fill,h_48,w_48", 10);
                simpleDraweeView.setOnClickListener(v -> ImageActivity.launcherImageActivity(getContext(), item.getVehiclePicture()));
            }
        }
    }
}
