// Stand-in for AMap navigation's NaviLatLng (com.amap.api.navi.model.NaviLatLng).
package com.amap.api.navi.model;

/**
 * Immutable here, while AMap's NaviLatLng also has setters.
 */
public class NaviLatLng {
    private final double mLatitude;
    private final double mLongitude;

    public NaviLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
