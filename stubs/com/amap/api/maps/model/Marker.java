// Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): a point kept on the stand-in map, pinned to a place or to screen pixels.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.List;

public class Marker {
    private final AMap mMap;
    private final List<Marker> mOwner;
    private final MarkerOptions mOptions;
    private LatLng mPosition;
    private Point mPixels;
    private boolean mVisible;

    public Marker(AMap map, List<Marker> owner, MarkerOptions options) {
        mMap = map;
        mOwner = owner;
        mOptions = options;
        mPosition = options.mPosition;
        mVisible = options.mVisible;
    }

    /** A marker pinned by pixels stands wherever the camera puts that screen point. */
    public LatLng getPosition() {
        return mPixels != null ? mMap.getProjection().fromScreenLocation(mPixels) : mPosition;
    }

    public void setPositionByPixels(int x, int y) {
        mPixels = new Point(x, y);
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public String getSnippet() {
        return mOptions.mSnippet;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
