// Stand-in for AMap navigation's RouteOverLay (com.amap.api.navi.view.RouteOverLay): puts a planned path on the map as a line with start and end markers.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap mAMap;
    private AMapNaviPath mPath;
    private Polyline mLine;
    private final List<Marker> mMarkers = new ArrayList<>();

    public RouteOverLay(AMap aMap, AMapNaviPath path) {
        mAMap = aMap;
        mPath = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        mPath = path;
    }

    /** Replaces what this overlay drew before. */
    public void addToMap() {
        if (mLine != null) {
            mLine.remove();
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        if (mPath == null || mPath.getCoordList().isEmpty()) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng point : mPath.getCoordList()) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        // The route is one plain default polyline, while AMap's overlay also draws traffic colours
        // and turn arrows.
        mLine = mAMap.addPolyline(new PolylineOptions().addAll(points));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")));
    }
}
