/*
 * Wraps one location client per instance. The constructor sets high-accuracy mode and either one
 * fix or repeated fixes, and onLocation fans each result out. A good fix updates the static last
 * position shared by all instances, then goes to the map's location source and to every listener.
 * A failed fix goes only to the listeners' error method. onStart and onStop drive the client, and
 * initKey hands a server-supplied key to the location, map and search services.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetMapKeyReq;
import com.work.api.open.model.GetMapKeyResp;
import com.work.util.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：每个使用者一个自己的管理器（自己的定位客户端），按间隔连续定位，间隔不大于 0 时只定位一次。
 * 结果交给登记的监听，也交给地图的定位源；最近一次的位置所有管理器共用。
 */
public class AMapManager {

    /**
     * 定位结果
     */
    public interface OnAmapLocationChangeListener {
        void onLocationChange(AMapLocation location);

        void onLocationError(AMapLocation location);
    }

    /**
     * Milliseconds between fixes for the single-argument getInstance.
     */
    private static final int DEFAULT_INTERVAL = 2000;

    private AMapLocationClient mClient;
    private final List<OnAmapLocationChangeListener> mListeners = new ArrayList<>();
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    /**
     * Static, so a fix from any instance is seen by all of them.
     */
    private static double sLat;
    private static double sLng;

    public static AMapManager getInstance(Context context) {
        return getInstance(context, DEFAULT_INTERVAL);
    }

    /**
     * @param interval 连续定位的间隔（毫秒），不大于 0 时只定位一次
     */
    public static AMapManager getInstance(Context context, int interval) {
        // Each call makes a new manager with its own client; nothing is cached.
        return new AMapManager(context, interval);
    }

    private AMapManager(Context context, int interval) {
        try {
            mClient = new AMapLocationClient(context.getApplicationContext());
            // An interval of 0 or less asks for one fix. The repeat interval is floored at 1000
            // ms, so 500 becomes 1000 and 2000 stays 2000.
            mClient.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(interval <= 0)
                    .setInterval(Math.max(interval, 1000)));
            mClient.setLocationListener(this::onLocation);
        } catch (Exception e) {
            SLog.e("定位初始化失败：" + e.getMessage());
        }
    }

    /**
     * 从服务端取地图的 key，交给定位、地图与搜索
     */
    public static void initKey(Context context) {
        Solriria.getSession().getMapKey(new GetMapKeyReq(), (request, response) -> {
            String key = response.isSuccess() ? ((GetMapKeyResp) response).getData() : null;
            // A failed request or an empty key leaves the current keys as they are.
            if (!TextUtils.isEmpty(key)) {
                AMapLocationClient.setApiKey(key);
                MapsInitializer.setApiKey(key);
                ServiceSettings.getInstance().setApiKey(key);
            }
        });
    }

    private void onLocation(AMapLocation location) {
        // Error code 0 means a good fix; anything else, or a null location, goes to
        // onLocationError, which may then receive null.
        if (location != null && location.getErrorCode() == 0) {
            sLat = location.getLatitude();
            sLng = location.getLongitude();
            if (mOnLocationChangedListener != null) {
                mOnLocationChangedListener.onLocationChanged(location);
            }
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback.
            for (OnAmapLocationChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationChange(location);
            }
        } else {
            for (OnAmapLocationChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationError(location);
            }
        }
    }

    public void addOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per fix.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 地图的定位源：定位结果也交给地图
     */
    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        mOnLocationChangedListener = listener;
        // Starts locating at once, so the map gets fixes without a separate onStart call.
        onStart();
    }

    public void onStart() {
        if (mClient != null) {
            mClient.startLocation();
        }
    }

    public void onStop() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    /**
     * 最近一次定位的纬度，还没有定位到时为 0
     */
    public double getLat() {
        return sLat;
    }

    public double getLng() {
        return sLng;
    }
}
