// Stand-in for AMap search's TMC (com.amap.api.services.route.TMC): a traffic section; the stand-in routes carry none.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's TMC holds a traffic section's points and status, but here the point list is always empty.
 */
public class TMC {
    private final List<LatLonPoint> mPolyline = new ArrayList<>();
    private final String mStatus = "";

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }

    public String getStatus() {
        return mStatus;
    }
}
