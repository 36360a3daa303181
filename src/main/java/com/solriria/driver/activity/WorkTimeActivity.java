/*
 * Shows one work-time entry (user name, company, start and end time, week days) next to a clock
 * that ticks every second and the address of the current location. onInitView reads the OpenWork
 * passed in the intent and fills the static views. onInitValue creates the main-thread Handler and
 * the AMapManager and registers this activity for location callbacks. onResume and onPause rely on
 * both objects, so onInitValue must have run first. Each location fix becomes an address request
 * whose reply onResult writes into mAddress. A click on the work-time layout copies that fix and
 * address into the OpenWork and opens WorkTimeDialog.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.WorkTimeDialog;
import com.solriria.driver.factory.AMapManager;
import com.solriria.driver.utils.DateUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetAddressesReq;
import com.work.api.open.model.GetAddressesResp;
import com.work.api.open.model.client.OpenLngLat;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.util.Calendar;
import java.util.List;

public class WorkTimeActivity extends BaseActivity implements Runnable, View.OnClickListener, AMapManager.OnAmapLocationChangeListener {
    private TextView mTimer, mAddress;
    private Handler mHandler;
    private OpenWork mOpenWork;
    private AMapManager mapManager;
    private GPSReceiver mGpsReceiver;
    private ConfirmDialog mGpsTips;
    /**
     * Checked in onResume before location starts, and in start before this screen is launched.
     */
    private final static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The extra key is the class name; without an OpenWork under it, the getStartTime call
        // below throws a NullPointerException.
        mOpenWork = (OpenWork) getIntent().getSerializableExtra("WorkTimeActivity");

        TextView name = findViewById(R.id.name);
        name.setText(getCurrentUser().getUserName());

        TextView company = findViewById(R.id.company);
        company.setText(getCurrentUser().getCompany());

        TextView startTime = findViewById(R.id.start_time);
        startTime.setText(mOpenWork.getStartTime());

        TextView endTime = findViewById(R.id.end_time);
        long start = DateUtil.getLongTime(mOpenWork.getStartTime());
        long end = DateUtil.getLongTime(mOpenWork.getEndTime());
        // When the start parses to a later instant than the end, the end falls on the following
        // day, so it is shown after the text_work_next prefix; otherwise the end time is shown as
        // is.
        endTime.setText(start > end ? getString(R.string.text_work_next) + mOpenWork.getEndTime() : mOpenWork.getEndTime());

        TextView week = findViewById(R.id.week);
        week.setText(WorkAdapter.getWorkWeek(this, mOpenWork.getWeek()));

        mTimer = findViewById(R.id.timer);

        findViewById(R.id.work_time_layout).setOnClickListener(this);
        findViewById(R.id.work_record).setOnClickListener(this);
        if (SolririaApplication.isCarOA()) {
            ImageView logo = findViewById(R.id.logo);
            // The null check lets a layout without a logo view still work in the car OA variant.
            if (logo != null) {
                logo.setImageResource(R.mipmap.my_logo_cargo);
            }
        }

        mAddress = findViewById(R.id.address);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Bound to the main looper so run() may update mTimer directly.
        mHandler = new Handler(getMainLooper());
        mapManager = AMapManager.getInstance(this, 10 * 1000);
        // Fixes and errors then arrive in onLocationChange and onLocationError; onDestroy removes
        // this listener again.
        mapManager.addOnAmapLocationChangeListener(this);
    }

    @Override
    public void run() {
        // Builds HH:mm:ss from the current calendar, padding each field below 10 with a zero, so
        // 9, 5 and 3 give "09:05:03".
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        StringBuilder builder = new StringBuilder();
        builder.append(hour < 10 ? "0" + hour : String.valueOf(hour)).append(":")
                .append(minute < 10 ? "0" + minute : minute).append(":")
                .append(second < 10 ? "0" + second : second);
        mTimer.setText(builder.toString());

        // Reposts itself, so the clock keeps ticking once a second until removeCallbacks stops the
        // chain.
        mHandler.postDelayed(this, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the tick chain at once; onPause removes it, so only one chain runs while the
        // screen is visible.
        mHandler.postDelayed(this, 0);
        // Without both permissions location never starts here, and the address stays empty unless
        // GPSReceiver starts it later.
        if (hasPermission(PERMISSIONS)) {
            mapManager.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the clock stops here; location keeps running until onDestroy.
        mHandler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(this);
        // The listener is removed so the shared manager from getInstance no longer calls back into
        // this destroyed activity.
        mapManager.removeOnAmapLocationChangeListener(this);
        mapManager.onStop();
        if (mGpsReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; any exception is
            // swallowed so teardown still finishes.
            try {
                unregisterReceiver(mGpsReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.work_time_layout) {
            // The latest coordinates and the shown address text are copied in just before the
            // dialog opens; the address is blank if no lookup reply has come yet.
            mOpenWork.setLat(String.valueOf(mapManager.getLat()));
            mOpenWork.setLng(String.valueOf(mapManager.getLng()));
            mOpenWork.setAddress(mAddress.getText().toString());
            new WorkTimeDialog().setActivity(this).setOpenWork(mOpenWork).show(getSupportFragmentManager(), "work_time");
        } else if (v.getId() == R.id.work_record) {
            // The record page URL comes from a string resource formatted with the work id; the
            // resource is chosen by isCarOA.
            WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.work_time_list_caroa : R.string.work_time_list, mOpenWork.getId()));
        }
    }

    @Override
    public void onLocationChange(AMapLocation aMapLocation) {
        // The AMapLocation argument is not read; coordinates come from the manager, and the reply
        // arrives in onResult because this activity is the callback.
        double lat = mapManager.getLat();
        double lng = mapManager.getLng();
        GetAddressesReq request = new GetAddressesReq();
        request.setLngs(String.valueOf(lng));
        request.setLats(String.valueOf(lat));
        Solriria.getSession().getAddressesSingle(request, this);
    }

    @Override
    public void onLocationError(AMapLocation aMapLocation) {
        double lat = mapManager.getLat();
        double lng = mapManager.getLng();
        // A positive latitude and longitude count as a usable earlier fix, so the address lookup
        // still runs; zero or negative values take the else branch.
        if (lat > 0 && lng > 0) {
            onLocationChange(aMapLocation);
        } else {
            // Only error code 12 with no usable fix shows the settings dialog and registers the
            // GPS receiver. Other errors are ignored.
            // While the tip is up, a repeated error shows no second one.
            if (aMapLocation.getErrorCode() == 12 && (mGpsTips == null || !mGpsTips.isShow())) {
                // On confirm, the tip opens the system location settings while GPS is off;
                // otherwise it opens this app's details page.
                mGpsTips = new ConfirmDialog()
                        .setContent(R.string.text_gps_permission_error)
                        .setConfirmTextResId(R.string.label_go_setting)
                        .setOnConfirmListener(v -> {
                            // 开启GPS
                            if (!ListStopMapActivity.isOpenGps(this)) {
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                                // Returning here keeps the app details page from opening as well.
                                return;
                            }
                            // 找到应用
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            // Skips the launch when no activity resolves the intent, avoiding
                            // ActivityNotFoundException.
                            if (!ListStopMapActivity.isIntentAvailable(this, intent)) {
                                return;
                            }
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        });
                mGpsTips.show(getSupportFragmentManager(), "location");

                // Watches provider changes so location restarts and the tip closes once GPS is on.
                // The broadcaster must hold the named permission. One receiver serves every tip.
                if (mGpsReceiver == null) {
                    mGpsReceiver = new GPSReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                    registerReceiver(mGpsReceiver, filter, "com.solriria.location.gps.receiver", null);
                }
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // A failed response of any type shows its message. On success, only the first address is
        // used, and an empty list leaves the previous text.
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetAddressesResp) {
                List<OpenLngLat> list = ((GetAddressesResp) response).getData();
                if (!list.isEmpty()) {
                    OpenLngLat lngLat = list.get(0);
                    mAddress.setText(lngLat.getAddress());
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * With permissions missing, an explanation dialog asks first: confirming requests them, a
     * grant records AMap privacy consent and starts the intent for a result, and a denial only
     * shows a toast. With permissions already held, consent is recorded and the intent starts
     * without a dialog.
     */
    public static void start(BaseActivity activity, Intent intent, int requestCode) {
        if (!activity.hasPermission(PERMISSIONS)) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setContent(R.string.text_map_location_tips)
                    .setOnConfirmListener(v -> activity.onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            AMapLocationClient.updatePrivacyShow(activity, true, true);
                            AMapLocationClient.updatePrivacyAgree(activity, true);
                            activity.startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.warning(activity, R.string.text_gps_permission_error);
                        }
                    }));
            dialog.show(activity.getSupportFragmentManager(), "map_location_content");
        } else {
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * An inner class so it can reach mapManager and mGpsTips. It acts only when a provider change
     * leaves GPS open; turning GPS off does nothing.
     */
    class GPSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                if (ListStopMapActivity.isOpenGps(context)) {
                    mapManager.onStart();
                    if (mGpsTips != null && mGpsTips.isShow()) {
                        mGpsTips.dismiss();
                    }
                }
            }
        }
    }
}
