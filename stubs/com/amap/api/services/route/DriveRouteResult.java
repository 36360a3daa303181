// Stand-in for AMap search's DriveRouteResult (com.amap.api.services.route.DriveRouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no taxi cost here, unlike AMap's DriveRouteResult, which has getTaxiCost.
 */
public class DriveRouteResult {
    private LatLonPoint mStartPos;
    private LatLonPoint mTargetPos;
    private RouteSearch.DriveRouteQuery mDriveQuery;
    private List<DrivePath> mPaths = new ArrayList<>();

    public LatLonPoint getStartPos() {
        return mStartPos;
    }

    public void setStartPos(LatLonPoint startPos) {
        mStartPos = startPos;
    }

    public LatLonPoint getTargetPos() {
        return mTargetPos;
    }

    public void setTargetPos(LatLonPoint targetPos) {
        mTargetPos = targetPos;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return mDriveQuery;
    }

    public void setDriveQuery(RouteSearch.DriveRouteQuery driveQuery) {
        mDriveQuery = driveQuery;
    }

    public List<DrivePath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<DrivePath> paths) {
        mPaths = paths;
    }
}
