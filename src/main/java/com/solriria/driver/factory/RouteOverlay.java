/*
 * Base for drawing a route on an AMap. mAMap, startPoint and endPoint are set first; the start and
 * end markers, station markers and polylines are then added through the protected helpers, which
 * keep every map object they create. zoomToSpan frames the two end points, and removeFromMap takes
 * all kept objects off the map and empties the lists so the overlay can be drawn again. Colour,
 * width and the car icon come from getters that subclasses can override.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.solriria.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: start and end markers, station markers and lines, all kept so that
 * removeFromMap takes them off again.
 */
public class RouteOverlay {

    protected final Context mContext;
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected boolean nodeIconVisible = true;

    private final List<Marker> stationMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public RouteOverlay(Context context) {
        mContext = context;
    }

    public float getRouteWidth() {
        return 18f;
    }

    protected int getDriveColor() {
        return Color.parseColor("#537edc");
    }

    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    /**
     * Needs mAMap, startPoint and endPoint already set. Calling it again adds a new pair, and the
     * fields then keep only the newest pair.
     */
    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)).title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)).title("终点"));
    }

    protected void addStationMarker(MarkerOptions options) {
        stationMarkers.add(mAMap.addMarker(options));
    }

    protected void addPolyLine(PolylineOptions options) {
        // A null options adds nothing and leaves the list unchanged.
        if (options != null) {
            polylines.add(mAMap.addPolyline(options));
        }
    }

    protected LatLngBounds getLatLngBounds() {
        // The bounds cover only the two end points, so parts of a route that bend outside that box
        // can be out of view after zoomToSpan.
        return LatLngBounds.builder().include(startPoint).include(endPoint).build();
    }

    /**
     * Moves the camera so that the whole route is in sight.
     */
    public void zoomToSpan() {
        if (mAMap != null && startPoint != null && endPoint != null) {
            // 50 is the padding in pixels kept between the bounds and the map edge.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
        }
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Only the two lists are emptied; startMarker and endMarker still refer to the removed
        // markers until addStartAndEndMarker runs again.
        stationMarkers.clear();
        polylines.clear();
    }
}
