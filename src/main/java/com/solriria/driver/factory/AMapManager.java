package com.solriria.driver.factory;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.work.util.SLog;

/**
 * 应用的定位：记住最近一次成功定位的经纬度；地图要求定位（LocationSource.activate）时开始定位，
 * 并把每次定位交给地图
 */
public class AMapManager implements AMapLocationListener {

    private static AMapManager sInstance;

    private AMapLocationClient mLocationClient;
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private double mLat;
    private double mLng;

    private AMapManager(Context context) {
        try {
            mLocationClient = new AMapLocationClient(context);
            mLocationClient.setLocationListener(this);
            remember(mLocationClient.getLastKnownLocation());
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
    }

    public static synchronized AMapManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    /**
     * 地图的定位回调；给出时开始定位
     */
    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        mOnLocationChangedListener = listener;
        if (listener != null && mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (remember(location) && mOnLocationChangedListener != null) {
            mOnLocationChangedListener.onLocationChanged(location);
        }
    }

    private boolean remember(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return false;
        }
        mLat = location.getLatitude();
        mLng = location.getLongitude();
        return true;
    }
}
