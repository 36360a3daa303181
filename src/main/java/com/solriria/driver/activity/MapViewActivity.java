/*
 * Base for pages that host an AMap MapView. It forwards the activity lifecycle to the view, sets
 * the map up once the layout exists, and feeds the map's own-location layer from AMapManager. The
 * map calls activate when it wants locations and deactivate when it stops. onDestroy also calls
 * deactivate, so the location manager is stopped before the view is destroyed. Subclasses override
 * only the empty map callbacks they need.
 */
package com.solriria.driver.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.solriria.driver.R;
import com.solriria.driver.factory.AMapManager;

/**
 * 带地图（布局里 id 为 map 的 MapView）的页面：地图随页面的生命周期，定位源是 AMapManager，
 * 地图加载、镜头移动、触摸与镜头动画的回调由子类覆盖。
 */
public abstract class MapViewActivity extends BaseActivity implements LocationSource, AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.CancelableCallback {

    protected MapView mMapView;
    protected AMap mAMap;
    private AMapManager mLocationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is assigned only in onInitView, so this line depends on super.onCreate having
        // already run onInitView; otherwise the view is still null here.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMapView = findViewById(R.id.map);
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapTouchListener(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_SHOW);
    }

    /**
     * 地图要自己的位置时：由 AMapManager 定位后交给地图
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The manager is fetched lazily and reused across repeated activate calls until deactivate
        // clears it.
        if (mLocationManager == null) {
            mLocationManager = AMapManager.getInstance(this);
        }
        mLocationManager.setOnLocationChangedListener(listener);
    }

    @Override
    public void deactivate() {
        if (mLocationManager != null) {
            mLocationManager.onStop();
            // Cleared so that a later activate fetches the manager again, and so that a second
            // deactivate, such as the one in onDestroy, does nothing.
            mLocationManager = null;
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map view is torn down, whether or not the map has
        // already called deactivate.
        deactivate();
        mMapView.onDestroy();
    }
}
