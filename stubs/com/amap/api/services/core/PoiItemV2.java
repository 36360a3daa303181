// Stand-in for AMap search's PoiItemV2 (com.amap.api.services.core.PoiItemV2): a place found by the POI search stand-in.
package com.amap.api.services.core;

public class PoiItemV2 {
    private final String mPoiId;
    private final LatLonPoint mPoint;
    private final String mTitle;
    private final String mSnippet;

    public PoiItemV2(String poiId, LatLonPoint point, String title, String snippet) {
        mPoiId = poiId;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The stand-in knows no regions: province, city and district are empty, the snippet holds the point. */
    public String getProvinceName() {
        return "";
    }

    public String getCityName() {
        return "";
    }

    public String getAdName() {
        return "";
    }

    public String getSnippet() {
        return mSnippet;
    }
}
