/*
 * Shows a driving route between two stops whose names and coordinates arrive as a JSON string in
 * the "data" intent extra, and lets the user get directions from an external map app. onCreate
 * wires the MapView and the AMapNavi singleton. onInitValue parses the JSON into mData, and the
 * first onWindowFocusChanged reads it to request the route. The route result comes back
 * asynchronously through onCalculateRouteSuccess, which draws it with a RouteOverLay. The shared
 * AMapManager supplies the device position, which is used for camera framing and as the origin
 * handed to external apps.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.solriria.driver.R;
import com.solriria.driver.dialog.BaseAlertDialog;
import com.solriria.driver.dialog.OnOpenItemClick;
import com.solriria.driver.factory.AMapManager;
import com.solriria.driver.property.DialogSetting;
import com.work.util.AppUtils;
import com.work.util.SLog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation listener, the map's location source and the click listener. Most
 * navigation callbacks are left empty; only route success and failure act, and the two
 * recalculation callbacks just log.
 */
public class AMapActivity extends BaseHomeActivity implements AMapNaviListener,
        LocationSource, View.OnClickListener {

    /**
     * Shared singleton whose getLat/getLng give the device position, read both for camera framing
     * and as the origin for external directions.
     */
    private AMapManager mapManager = null;

    private AMapNavi mAMapNavi;
    private MapView mMapView;
    private AMap mAMap;

    /**
     * Starts with no path; onCalculateRouteSuccess gives it the planned path and adds it to the
     * map.
     */
    private RouteOverLay mRouteOverLay;

    /**
     * mStart also acts as a flag: it stays null until the first focus change plans the route, and
     * both click handlers read it as a destination.
     */
    private NaviLatLng mStart;
    private NaviLatLng mEnd;

    /**
     * Holds the keys startStop, endStop, startLat, startLng, endLat and endLng; the coordinates
     * are read as strings and parsed to doubles.
     */
    private JSONObject mData;

    /**
     * Picker labels; item position 0 launches com.baidu.BaiduMap and position 1 launches
     * com.autonavi.minimap, so the array order must match.
     */
    protected String[] maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapManager = AMapManager.getInstance(this);

        // Registers this activity for callbacks; onDestroy releases the instance with destroy().
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setEmulatorNaviSpeed(1000);

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs the saved state here and its own onResume, onPause and onDestroy
        // calls, which the lifecycle methods below forward.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        // Makes the map call activate/deactivate on this activity for its my-location layer.
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        mAMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        mAMap.getUiSettings().setZoomControlsEnabled(false);

        mRouteOverLay = new RouteOverLay(mAMap, null);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        findViewByIds(R.id.nav_start).setOnClickListener(this);
        findViewByIds(R.id.nav_end).setOnClickListener(this);

        // getString throws JSONException if a key is missing, which propagates because onInitValue
        // declares throws Exception.
        mData = new JSONObject(getIntent().getStringExtra("data"));
        String startStop = mData.getString("startStop");
        String endStop = mData.getString("endStop");
        this.setTitleName(startStop + "－" + endStop);

        maps = getResources().getStringArray(R.array.maps);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times; planning only while mStart is null means the route is
        // requested once per activity instance.
        if (mStart == null) {
            try {
                List<NaviLatLng> mStartPoints = new ArrayList<>();
                List<NaviLatLng> mEndPoints = new ArrayList<>();

                // Double.parseDouble throws NumberFormatException for a non-numeric string, and
                // this try only catches JSONException.
                double lat = Double.parseDouble(mData.getString("startLat"));
                double lng = Double.parseDouble(mData.getString("startLng"));
                mStart = new NaviLatLng(lat, lng);
                mStartPoints.add(mStart);

                lat = Double.parseDouble(mData.getString("endLat"));
                lng = Double.parseDouble(mData.getString("endLng"));
                mEnd = new NaviLatLng(lat, lng);
                mEndPoints.add(mEnd);

                // Passes one start, one end, no waypoints and the default driving strategy. The
                // boolean only says whether the request was issued; the path itself arrives in
                // onCalculateRouteSuccess or onCalculateRouteFailure.
                boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null,
                        AMapNavi.DrivingDefault);

                if (!isSuccess) {
                    Tips.showTips("路线规划失败");
                } else {
                    // The bounds move below runs right after and sets the final camera position
                    // from the same three points.
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(calculateCenter(mStart, mEnd)));

                    // Includes the device position so the driver is framed together with both
                    // stops.
                    LatLngBounds mLatLngBounds = new LatLngBounds.Builder()
                            .include(new LatLng(mStart.getLatitude(), mStart.getLongitude()))
                            .include(new LatLng(mEnd.getLatitude(), mEnd.getLongitude()))
                            .include(new LatLng(mapManager.getLat(), mapManager.getLng()))
                            .build();
                    // 200 is the padding left around the bounds when fitting the camera.
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 200));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算中心位置
     */
    private LatLng calculateCenter(NaviLatLng s, NaviLatLng e) {
        double latMe = mapManager.getLat();
        double lngMe = mapManager.getLng();
        // A plain arithmetic mean of three points: start (30, 120), end (31, 121) and device
        // (29.5, 119.5) give ((30+31+29.5)/3, (120+121+119.5)/3) = (30.1667, 120.1667).
        double centerLat = (s.getLatitude() + e.getLatitude() + latMe) / 3.0;
        double centerLng = (s.getLongitude() + e.getLongitude() + lngMe) / 3.0;
        return new LatLng(centerLat, centerLng);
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the navigation singleton after the map view is destroyed.
        mAMapNavi.destroy();
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // The path can be null, in which case nothing is drawn.
        AMapNaviPath mapNaviPath = mAMapNavi.getNaviPath();
        if (mapNaviPath != null) {
            mRouteOverLay.setAMapNaviPath(mapNaviPath);
            mRouteOverLay.addToMap();
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Appends the failure code from the navigation SDK to the message.
        Tips.showTips("路径规划出错:" + i);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        SLog.e("onReCalculateRouteForYaw");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        SLog.e("onReCalculateRouteForTrafficJam");
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Hands the map's location listener to the shared AMapManager instead of starting a
        // location client here; deactivate leaves that listener registered.
        AMapManager.getInstance(this).setOnLocationChangedListener(onLocationChangedListener);
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this picker setup. sLat and sLng are captured when the button is
        // tapped, not when an item is picked.
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.items = maps;
        dialogSetting.isShowTitle = true;
        dialogSetting.title = "请选择地图进行路线查询";
        final double sLat = mapManager.getLat();
        final double sLng = mapManager.getLng();
        // The two branches differ only in the JSON key for the destination name and in which point
        // (mStart or mEnd) is the destination.
        switch (v.getId()) {
            case R.id.nav_start:
                showPickerPopup(dialogSetting, new OnOpenItemClick() {
                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String toName = null;
                        try {
                            toName = mData.getString("startStop");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        double eLat = mStart.getLatitude();
                        double eLng = mStart.getLongitude();
                        // Only positions 0 and 1 are handled; any other item does nothing.
                        switch (position) {
                            case 0:
                                onStartBaiDu("当前位置", sLat, sLng, toName, eLat, eLng);
                                break;
                            case 1:
                                onStartGaoDe("当前位置", sLat, sLng, toName, eLat, eLng);
                                break;
                        }
                    }
                });
                break;
            case R.id.nav_end:
                showPickerPopup(dialogSetting, new OnOpenItemClick() {
                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String toName = null;
                        try {
                            toName = mData.getString("endStop");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        double eLat = mEnd.getLatitude();
                        double eLng = mEnd.getLongitude();
                        switch (position) {
                            case 0:
                                onStartBaiDu("当前位置", sLat, sLng, toName, eLat, eLng);
                                break;
                            case 1:
                                onStartGaoDe("当前位置", sLat, sLng, toName, eLat, eLng);
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void onStartBaiDu(String fromName, double sLat, double sLng, String toName, double eLat, double eLng) {
        String bdPath = "intent://map/direction?" +
                "origin=latlng:" + sLat + "," + sLng + "|name:" + fromName +
                "&destination=latlng:" + eLat + "," + eLng + "|name:" + Uri.encode(toName) + "&" +
                "mode=driving&" +
                "src=" + this.getPackageName() + "|车队管家#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        try {
            // Throws URISyntaxException if the string cannot be parsed; it is only logged, so
            // nothing is shown to the user.
            Intent intent = Intent.getIntent(bdPath);
            // The app is launched only if it is installed; otherwise a one-button dialog asks the
            // user to install it.
            if (isInstallByread("com.baidu.BaiduMap")) {
                startActivity(intent);
            } else {
                DialogSetting ds = new DialogSetting();
                ds.content = "请先安装百度地图";
                showDialog(ds).btnNum(1).btnText("知道了").setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        // The dialog's only button just closes it.
                        dismissDialog();
                    }
                });
            }
        } catch (
                URISyntaxException e
                ) {
            e.printStackTrace();
        }
    }

    private void onStartGaoDe(String fromName, double sLat, double sLng, String toName, double eLat, double eLng) {
        String autoPath = "androidamap://route?" +
                "sourceApplication=softname&" +
                "slat=" + sLat + "&" +
                "slon=" + sLng + "&" +
                "sname=" + fromName + "&" +
                "dlat=" + eLat + "&" +
                "dlon=" + eLng + "&" +
                "dname=" + Uri.encode(toName) + "&" +
                "dev=0&m=0&t=2&showType=1";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(autoPath));
        // Restricts resolution of the VIEW intent to the com.autonavi.minimap package, so no other
        // handler of the scheme is chosen.
        intent.setPackage("com.autonavi.minimap");
        // Checks the same package that setPackage targets before calling startActivity.
        if (isInstallByread("com.autonavi.minimap")) {
            startActivity(intent);
        } else {
            DialogSetting ds = new DialogSetting();
            ds.content = "请先安装高德地图";
            showDialog(ds).btnNum(1).btnText("知道了").setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    // Closes the install prompt.
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 检测本地是否安装指定的APP
     */
    private boolean isInstallByread(String packageName) {
        // Asks the package manager (the manifest's <queries> make the map apps visible to it).
        return AppUtils.isInstallApp(this, packageName);
    }

}
