// Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): a camera move, applied by AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    /** A null target or a NaN zoom keeps the current one. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
        if (mBounds != null) {
            double west = Projection.worldX(mBounds.southwest.longitude), east = Projection.worldX(mBounds.northeast.longitude);
            double north = Projection.worldY(mBounds.northeast.latitude), south = Projection.worldY(mBounds.southwest.latitude);
            target = Projection.fromWorld((west + east) / 2, (north + south) / 2);
            // the largest zoom at which the bounds fit the view less the padding (unknown before layout)
            double fit = Math.min((width - 2.0 * mPadding) / (256 * (east - west)), (height - 2.0 * mPadding) / (256 * (south - north)));
            if (width > 2 * mPadding && height > 2 * mPadding) {
                zoom = (float) (Math.log(fit) / Math.log(2));
            }
        }
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), current.tilt, current.bearing);
    }
}
