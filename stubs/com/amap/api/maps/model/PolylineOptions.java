// Stand-in for AMap's PolylineOptions (com.amap.api.maps.model.PolylineOptions).
package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> mPoints = new ArrayList<>();
    final List<Integer> mColorValues = new ArrayList<>();
    int mColor = Color.BLACK;
    float mWidth = 10;

    public PolylineOptions add(LatLng... points) {
        mPoints.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    /** One colour a segment. */
    public PolylineOptions colorValues(List<Integer> colors) {
        mColorValues.clear();
        mColorValues.addAll(colors);
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
