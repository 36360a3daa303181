// Stand-in for AMap search's DriveStep (com.amap.api.services.route.DriveStep): one leg of a drive path, without traffic data.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private List<LatLonPoint> mPolyline = new ArrayList<>();
    private final List<TMC> mTMCs = new ArrayList<>();
    private String mAction = "";
    private String mInstruction = "";

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        mPolyline = polyline;
    }

    public List<TMC> getTMCs() {
        return mTMCs;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    /**
     * Always empty here, while AMap's gives the road name.
     */
    public String getRoad() {
        return "";
    }

    public String getInstruction() {
        return mInstruction;
    }

    public void setInstruction(String instruction) {
        mInstruction = instruction;
    }
}
