// Stand-in for AMap search's RegeocodeQuery (com.amap.api.services.geocoder.RegeocodeQuery).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private LatLonPoint mPoint;
    private final float mRadius;
    private final String mLatLonType;

    /**
     * Radius and type go unused here, unlike AMap's search.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
        mRadius = radius;
        mLatLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    public void setPoint(LatLonPoint point) {
        mPoint = point;
    }
}
