// Stand-in for AMap navigation's AMapNaviPath (com.amap.api.navi.model.AMapNaviPath): a planned path, its points.
package com.amap.api.navi.model;

import java.util.List;

/**
 * Points only; AMap's path also reports length and time.
 */
public class AMapNaviPath {
    private final List<NaviLatLng> mCoordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        mCoordList = coordList;
    }

    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }
}
