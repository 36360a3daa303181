// Stand-in for AMap search's Tip (com.amap.api.services.help.Tip): one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String mName;
    private final String mDistrict;
    private final LatLonPoint mPoint;

    Tip(String name, String district, LatLonPoint point) {
        mName = name;
        mDistrict = district;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    /**
     * Holds coordinates here, not AMap's district name.
     */
    public String getDistrict() {
        return mDistrict;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
