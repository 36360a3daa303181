// Stand-in for AMap navigation's AMapNaviPath (com.amap.api.navi.model.AMapNaviPath): a planned path, length in metres, time in seconds.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> mCoordList;
    private final int mAllLength;
    private final int mAllTime;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime) {
        mCoordList = coordList;
        mAllLength = allLength;
        mAllTime = allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }

    public int getAllLength() {
        return mAllLength;
    }

    public int getAllTime() {
        return mAllTime;
    }
}
