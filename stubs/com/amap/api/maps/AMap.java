// Stand-in for AMap's map controller (com.amap.api.maps.AMap): keeps the camera, markers and polylines and calls the listeners; draws nothing.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Show the own position only; locate once and centre on it; follow it. */
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    /** The map opens on Beijing at city zoom, as AMap does without a position. */
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.9042, 116.4074), 10, 0, 0);

    private OnCameraChangeListener mCameraListener;
    private OnMapLoadedListener mLoadedListener;
    private OnMapTouchListener mTouchListener;
    private boolean mLoaded;

    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private Location mMyLocation;
    private final LocationSource.OnLocationChangedListener mLocationListener = location -> {
        boolean first = mMyLocation == null;
        mMyLocation = location;
        if (location != null && (mMyLocationType == LOCATION_TYPE_FOLLOW || first && mMyLocationType == LOCATION_TYPE_LOCATE)) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    };

    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragged;

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
        if (mMyLocationEnabled) {
            activateLocation();
        }
    }

    /** Enabling asks the location source for positions (later, on the main thread, as the map does once loaded). */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else if (mLocationSource != null) {
            mLocationSource.deactivate();
        }
    }

    private void activateLocation() {
        mHandler.post(() -> {
            if (mMyLocationEnabled && mLocationSource != null) {
                mLocationSource.activate(mLocationListener);
            }
        });
    }

    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    /** The camera moves at once; the change listener hears of it afterwards on the main thread. */
    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        notifyCamera(mCamera, true);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // The camera jumps at once and onFinish is posted straight after, unlike AMap, which
        // animates over time and calls onCancel when interrupted; onCancel is never called here.
        moveCamera(update);
        if (callback != null) {
            mHandler.post(callback::onFinish);
        }
    }

    private void notifyCamera(CameraPosition position, boolean finished) {
        mHandler.post(() -> {
            if (mCameraListener != null) {
                mCameraListener.onCameraChange(position);
                if (finished) {
                    mCameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mPolylines, options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker added, hidden or off-screen ones too, unlike AMap, which returns
        // only the markers in the current visible area.
        return new ArrayList<>(mMarkers);
    }

    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            mHandler.post(() -> {
                if (mLoadedListener != null) {
                    mLoadedListener.onMapLoaded();
                }
            });
        }
    }

    void onDestroy() {
        setMyLocationEnabled(false);
        mHandler.removeCallbacksAndMessages(null);
    }

    /** A drag pans the camera. */
    boolean onTouch(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
        float x = event.getX(), y = event.getY();
        // Only a one-finger drag pans here; pinch, rotate and double-tap change nothing, while
        // AMap zooms and rotates with these gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && Math.hypot(x - mDownX, y - mDownY) < ViewConfiguration.get(mView.getContext()).getScaledTouchSlop()) {
                    break;
                }
                mDragged = true;
                Point centre = new Point(Math.round(mView.getWidth() / 2f - (x - mLastX)), Math.round(mView.getHeight() / 2f - (y - mLastY)));
                mCamera = new CameraPosition(getProjection().fromScreenLocation(centre), mCamera.zoom, mCamera.tilt, mCamera.bearing);
                mLastX = x;
                mLastY = y;
                notifyCamera(mCamera, false);
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    notifyCamera(mCamera, true);
                }
                break;
        }
        return true;
    }
}
