// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): names the icon; nothing is drawn.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }
}
