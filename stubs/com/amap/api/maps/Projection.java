// Stand-in for AMap's Projection (com.amap.api.maps.Projection): Web Mercator with 256-pixel tiles around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double mScale, mCentreX, mCentreY;
    private final int mWidth, mHeight;

    /**
     * Tilt and bearing are ignored, so screen points match AMap only for an untilted, north-up
     * camera.
     */
    Projection(CameraPosition camera, int width, int height) {
        mScale = 256 * Math.pow(2, camera.zoom);
        mCentreX = worldX(camera.target.longitude);
        mCentreY = worldY(camera.target.latitude);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((worldX(latLng.longitude) - mCentreX) * mScale + mWidth / 2.0),
                (int) Math.round((worldY(latLng.latitude) - mCentreY) * mScale + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(mCentreX + (point.x - mWidth / 2.0) / mScale, mCentreY + (point.y - mHeight / 2.0) / mScale);
    }

    /** Position on the world square, 0..1 from west to east and from north to south. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
