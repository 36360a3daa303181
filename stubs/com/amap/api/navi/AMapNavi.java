// Stand-in for AMap navigation's AMapNavi (com.amap.api.navi.AMapNavi): plans a drive route straight through the points given; no guidance.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private AMapNaviPath mNaviPath;
    private int mEmulatorSpeed = 60;

    /** A navigator of its own for each caller (the screen keeps it until destroy). */
    public static AMapNavi getInstance(Context context) {
        return new AMapNavi();
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The speed is only stored; nothing here drives an emulated route, unlike AMap's emulator
     * navigation.
     */
    public void setEmulatorNaviSpeed(int speed) {
        mEmulatorSpeed = speed;
    }

    /** Returns whether planning started; the path is then announced through onCalculateRouteSuccess on the main thread. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        AMapNaviPath path = new AMapNaviPath(points);
        // Always reports success: onCalculateRouteFailure is never called here, unlike AMap's, and
        // the strategy is ignored.
        mHandler.post(() -> {
            mNaviPath = path;
            for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return mNaviPath;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mNaviPath = null;
    }
}
