// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient): reports the device's last known location from Android's LocationManager.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    /** Error codes of this stand-in: 12 as the SDK reports a missing permission or switched-off location. */
    private static final int ERROR_PERMISSION_OR_SWITCH = 12;
    private static final int ERROR_NO_FIX = 4;

    private static boolean sPrivacyShown, sPrivacyAgreed;
    private static String sApiKey;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReport = this::report;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    /**
     * This constructor never throws and never checks the privacy flags, unlike the AMap SDK, whose
     * constructor throws unless privacy consent was first recorded through updatePrivacyShow and
     * updatePrivacyAgree.
     */
    public AMapLocationClient(Context context) throws Exception {
        mContext = context.getApplicationContext();
    }

    /** Privacy consent and key are only kept: the stand-in sends nothing anywhere. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }

    public static void setApiKey(String key) {
        sApiKey = key;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Reports on the main thread at once, then every interval unless the option asks for one location. */
    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void report() {
        if (!mStarted) {
            return;
        }
        if (mOption.isOnceLocation()) {
            mStarted = false;
        } else {
            mHandler.postDelayed(mReport, mOption.getInterval());
        }
        if (mListener != null) {
            // Each report repeats the system's last known fix rather than taking a new one, unlike
            // the AMap SDK, which locates afresh for every report.
            mListener.onLocationChanged(getLastKnownLocation());
        }
    }

    /** The newest last known fix of the enabled providers, or an error location (code set, no coordinates). */
    public AMapLocation getLastKnownLocation() {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return error(ERROR_PERMISSION_OR_SWITCH);
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            return error(ERROR_PERMISSION_OR_SWITCH);
        }
        Location best = null;
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return error(ERROR_PERMISSION_OR_SWITCH);
            }
        }
        return best != null ? new AMapLocation(best) : error(ERROR_NO_FIX);
    }

    private static AMapLocation error(int code) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        return location;
    }
}
