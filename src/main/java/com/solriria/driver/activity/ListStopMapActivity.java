/*
 * Lets the user choose a place on a map, from nearby points of interest or from typed search tips,
 * and returns it as an OpenStop. Location comes from the shared AMapManager, and once it holds a
 * positive latitude and longitude, searchBound stops updates and moves the camera there. When a
 * camera move ends after a touch or activation, the map centre is reverse-geocoded. Its formatted
 * address, or on failure a 5 km radius, drives a point-of-interest search whose results fill the
 * list and recentre the map. The static start methods check location permission and set the map
 * SDK privacy consent before launching, and location error 12 with no stored fix offers the
 * settings screens and listens for GPS being switched on.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ListStopMapAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.AMapManager;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.model.client.OpenStop;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place by moving the map or searching. Confirm returns the selected OpenStop under this
 * class's simple name with RESULT_OK.
 */
public class ListStopMapActivity extends MapViewActivity implements AMapManager.OnAmapLocationChangeListener, PoiSearchV2.OnPoiSearchListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, Inputtips.InputtipsListener {
    /**
     * Broadcast sent when location providers change; GPSReceiver listens for it to learn that GPS
     * was turned on.
     */
    public static final String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;
    /**
     * Both fine and coarse location must be granted for onResume to start location and for start
     * to launch without asking first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private AMapManager mapManager;
    /**
     * Cleared by the first moveMarkerCenter that runs, which zooms to 16; later calls keep the
     * current zoom.
     */
    private boolean isFirstLocation = true;                       /*是否是第一次启动地图*/


    private View mLoadingLayout;
    private RecyclerView mRecyclerView;
    private ListStopMapAdapter mAdapter;

    /**
     * Set in onMapLoaded; until then the point-of-interest searches and marker moves do nothing.
     */
    private Marker mMark;

    /**
     * Set by touch and by activate, and cleared once a geocode starts or a row is tapped, so
     * camera moves made by code do not start another search.
     */
    private boolean isCameraFinishUpdate = true;                  /*地图移动结束，开始解析坐标*/

    private EditText mSearch;

    /**
     * Settings prompt kept so that no second one opens while it is up, and so GPSReceiver can
     * dismiss it.
     */
    private ConfirmDialog mGpsTips;
    private GPSReceiver mGpsReceiver;




    /**
     * Created on the first finished camera move and reused afterwards; the query is also reused,
     * with a new point on each call.
     */
    private GeocodeSearch mGeocodeSearch;
    private RegeocodeQuery mRegeocodeQuery;



    @Override
    public int onCustomContentId() {
        return R.layout.dialog_liststopmap;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mSearch = findViewById(R.id.search);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mAdapter = new ListStopMapAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mSearch.addTextChangedListener(this);

        // Shared instance. This activity registers as a listener, so it must remove itself, which
        // both searchBound and onDestroy do.
        mapManager = AMapManager.getInstance(this);
        mapManager.addOnAmapLocationChangeListener(this);

        // Optional starting text under this class's simple name; setting it fires afterTextChanged
        // and thus an input-tips search.
        String tips = getIntent().getStringExtra(ListStopMapActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(tips)) {
            mSearch.requestFocus();

            mSearch.setText(tips);
            // Deferred to the view's queue so the cursor goes to the end once the new text is in
            // place.
            mSearch.post(() -> mSearch.setSelection(mSearch.getText().length()));
        }

        setTitleName(R.string.self_location);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location only starts when both permissions are granted; without them no fix arrives.
        if (hasPermission(PERMISSIONS)) {
            mapManager.onStart();
        }
    }

    @Override
    public View onCustomTitleRight(TextView rightView) {
        rightView.setText(R.string.label_confirm);
        return rightView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);

        // Nothing is returned until a row has been tapped, because onItemClick is the only place
        // here that sets the selection.
        OpenStop data = mAdapter.getSelectData();
        if (data != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(ListStopMapActivity.class.getSimpleName(), data));
            finish();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        super.activate(listener);

        // Re-arms the geocode for the next camera stop. Clearing the box sends no tips request,
        // since empty text is skipped.
        isCameraFinishUpdate = true;

        mSearch.setText(null);

        searchBound();
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        // Any update tries searchBound, which unregisters after the first usable fix.
        searchBound();
    }

    @Override
    public void onLocationError(AMapLocation location) {
        double latitude = mapManager.getLat();
        double longitude = mapManager.getLng();
        // Zero or negative values count as no fix, so only a stored fix with positive latitude and
        // longitude is used despite the error.
        if (latitude <= 0 || longitude <= 0) {
            // Only error code 12 shows the settings dialog, and no second one while it is up.
            // Other errors with no stored fix do nothing.
            if (location.getErrorCode() == 12 && (mGpsTips == null || !mGpsTips.isShow())) {
                mGpsTips = new ConfirmDialog()
                        .setContent(R.string.text_gps_permission_error)
                        .setConfirmTextResId(R.string.label_go_setting)
                        .setOnConfirmListener(v -> {

                            // With GPS off, the location source settings open first; with GPS on,
                            // the app details screen opens instead.
                            if (!isOpenGps(ListStopMapActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                                return;
                            }

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));

                            // Opened only if some activity can handle the intent; otherwise the
                            // confirm does nothing.
                            if (isIntentAvailable(this, intent)) {
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });

                mGpsTips.show(getSupportFragmentManager(), "location");

                // Broadcasters must hold this permission. One receiver serves every tip, and it is
                // unregistered in onDestroy.
                if (mGpsReceiver == null) {
                    mGpsReceiver = new GPSReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(GPS_ACTION);
                    registerReceiver(mGpsReceiver, filter, "com.solriria.location.gps.receiver", null);
                }
            }


        } else {
            searchBound();
        }
    }

    /**
     * Returns true when at least one activity matches the intent under the default category, and
     * false for a null context or intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        // The marker is placed at the screen pixel of the camera target, anchored at its centre,
        // so it marks the map centre.
        CameraPosition position = mAMap.getCameraPosition();
        LatLng target = position.target;

        Projection projection = mAMap.getProjection();
        Point centPoint = projection.toScreenLocation(target);

        MarkerOptions options = new MarkerOptions().anchor(.5f, .5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_location));

        mMark = mAMap.addMarker(options);
        mMark.setPositionByPixels(centPoint.x, centPoint.y);
    }

    private void searchBound() {
        double latitude = mapManager.getLat();
        double longitude = mapManager.getLng();

        // Example: latitude 31.2 and longitude 121.5 pass; 0 and 0, as before any fix, do not.
        if (latitude > 0 && longitude > 0) {
            // Updates stop after the first usable fix, so later fixes cannot pull the camera back
            // after the user has moved it.
            mapManager.removeOnAmapLocationChangeListener(this);
            mapManager.onStop();

            LatLng latLng = new LatLng(latitude, longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            // When this move ends, onCameraChangeFinish runs the reverse geocode if the flag is
            // set.
            mAMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Searches, with no keyword, within 5000 m of the point, taking page 1 of up to 40 results;
     * they arrive in onPoiSearched.
     */
    private void loadPoiData(LatLng latLng) throws AMapException {
        if (mMark == null) {
            return;
        }

        PoiSearchV2.Query query = new PoiSearchV2.Query(null, null, null);

        query.setPageNum(1);
        query.setPageSize(40);

        PoiSearchV2 poiSearch = new PoiSearchV2(this, query);
        PoiSearchV2.SearchBound searchBound = new PoiSearchV2.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 5000);
        poiSearch.setBound(searchBound);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    /**
     * Keyword search with no city and no bound, page 1 of up to 40; the caller passes the
     * reverse-geocoded address as the keyword.
     */
    private void loadPoiKeyword(String keyword) throws AMapException {

        if (mMark == null) {
            return;
        }


        PoiSearchV2.Query query = new PoiSearchV2.Query(keyword, null, null);

        query.setPageNum(1);
        query.setPageSize(40);

        PoiSearchV2 poiSearch = new PoiSearchV2(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);

        // A touch means the next finished camera move is the user's, so it should be geocoded.
        isCameraFinishUpdate = true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);

        // One geocode per armed flag; camera moves that code makes afterwards leave the flag
        // cleared.
        if (isCameraFinishUpdate) {
            isCameraFinishUpdate = false;

            if (mGeocodeSearch == null) {
                try {
                    mGeocodeSearch = new GeocodeSearch(this);
                } catch (AMapException e) {
                    e.printStackTrace(System.err);
                }
                mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        if (i == AMapException.CODE_AMAP_SUCCESS) {
                            try {
                                loadPoiKeyword(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                            } catch (AMapException e) {
                                e.printStackTrace(System.err);
                            }
                        } else {
                            try {
                                loadPoiData(cameraPosition.target);
                            } catch (AMapException e) {
                                e.printStackTrace(System.err);
                            }
                        }

                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        SLog.e(">>>>" + geocodeResult.getGeocodeAddressList().size());

                    }
                });
            }

            if (mRegeocodeQuery == null) {
                // 1000 m radius in AMap coordinates; only the point changes between calls.
                mRegeocodeQuery = new RegeocodeQuery(null, 1000f, GeocodeSearch.AMAP);
            }

            mRegeocodeQuery.setPoint(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
            mGeocodeSearch.getFromLocationAsyn(mRegeocodeQuery);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String key = s.toString().trim();

        if (!TextUtils.isEmpty(key)) {
            // City is an empty string. Emptying the box sends no request and keeps the current
            // list.
            InputtipsQuery query = new InputtipsQuery(key, "");
            Inputtips inputtips = new Inputtips(this, query);
            inputtips.setInputtipsListener(this);
            inputtips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenStop data = mAdapter.getItem(position);

        if (mMark != null && data != null) {
            // Cleared before animating, so the end of the animation does not start a geocode that
            // would replace the list the user is choosing from.
            isCameraFinishUpdate = false;
            LatLng latLng = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16), this);
        }

        // The selection is set even when the camera cannot move yet; data may be null here.
        mAdapter.setSelectData(data);
    }


    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        List<OpenStop> stops = new ArrayList<>();
        for (Tip tip : list) {
            // Tips without a point are skipped because a stop needs coordinates; the district is
            // used as the address.
            if (tip.getPoint() != null) {
                OpenStop stop = new OpenStop();

                stop.setStopName(tip.getName());
                stop.setAddress(tip.getDistrict());
                stop.setLat(String.valueOf(tip.getPoint().getLatitude()));
                stop.setLng(String.valueOf(tip.getPoint().getLongitude()));

                stops.add(stop);
            }
        }

        mAdapter.setNewData(stops);

        // Nothing moves when no row has been selected.
        moveMarkerCenter(mAdapter.getSelectData());
    }

    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
        // A failed search (no network, say) may give no result: the list stays as it is.
        if (poiResultV2 == null) {
            return;
        }

        List<OpenStop> stops = new ArrayList<>();
        for (PoiItemV2 poi : poiResultV2.getPois()) {
            if (poi.getLatLonPoint() != null) {
                OpenStop stop = new OpenStop();

                stop.setStopName(poi.getTitle());
                // Province, city, area name and snippet are joined with no separator.
                stop.setAddress(poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet());
                stop.setLat(String.valueOf(poi.getLatLonPoint().getLatitude()));
                stop.setLng(String.valueOf(poi.getLatLonPoint().getLongitude()));

                stops.add(stop);
            }
        }

        mAdapter.setNewData(stops);

        // The loading view is hidden only once a non-empty result arrives. The map centres on the
        // selected stop, or else on the first row.
        if (mAdapter.getItemCount() != 0) {
            mLoadingLayout.setVisibility(View.GONE);

            OpenStop stop = mAdapter.getSelectData();

            moveMarkerCenter(stop == null ? mAdapter.getItem(0) : stop);
        }

    }

    private void moveMarkerCenter(OpenStop stop) {
        // The stop's coordinates are stored as decimal strings, so they are parsed back to doubles
        // here.
        if (mMark != null && stop != null) {
            LatLng latLng = new LatLng(Double.parseDouble(stop.getLat()), Double.parseDouble(stop.getLng()));
            // The first call zooms to 16; later calls keep the zoom the user has chosen.
            if (isFirstLocation) {
                isFirstLocation = false;
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

    }

    /**
     * True only when the GPS provider is enabled; other providers do not count.
     */
    public static boolean isOpenGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver exists only if an error 12 prompt was shown; any failure to unregister is
        // ignored.
        if (mGpsReceiver != null) {
            try {
                unregisterReceiver(mGpsReceiver);
            } catch (Exception e) {

            }
        }

        // Removes the listener again, in case no usable fix ever arrived for searchBound to remove
        // it.
        mapManager.removeOnAmapLocationChangeListener(this);
        mapManager.onStop();
    }

    /**
     * When GPS is found on after a provider change, location restarts and any open settings prompt
     * is dismissed; turning GPS off does nothing here.
     */
    class GPSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GPS_ACTION.equals(intent.getAction())) {
                if (isOpenGps(context)) {
                    mapManager.onStart();

                    if (mGpsTips != null && mGpsTips.isShow()) {
                        mGpsTips.dismiss();
                    }
                }
            }
        }
    }


    /**
     * Activity跳转
     */
    public static void start(BaseActivity activity, Intent intent, int requestCode) {
        // Without both permissions, a dialog explains why they are needed. Confirming asks for
        // them, and only when they are granted is privacy consent set and the activity started
        // with the request code; a denial shows a toast and nothing starts.
        if (!activity.hasPermission(PERMISSIONS)) {

            new ConfirmDialog()
                    .setContent(R.string.text_map_location_tips)
                    .setOnConfirmListener(view -> {
                        activity.onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                AMapLocationClient.updatePrivacyShow(activity.getApplicationContext(), true, true);
                                AMapLocationClient.updatePrivacyAgree(activity.getApplicationContext(), true);

                                activity.startActivityForResult(intent, requestCode);
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.warning(activity, R.string.text_gps_permission_error);
                            }
                        });
                    })
                    .show(activity.getSupportFragmentManager(), "map_location_content");

            return;
        }

        // Privacy notice marked as shown and agreed for the map SDK's location client before every
        // launch.
        AMapLocationClient.updatePrivacyShow(activity.getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(activity.getApplicationContext(), true);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow through an ActivityResultLauncher, but the launched intent is always a new one
     * with no extras, so no starting search text is passed.
     */
    public static void start(BaseActivity activity, ActivityResultLauncher<Intent> launcher) {
        if (!activity.hasPermission(PERMISSIONS)) {

            new ConfirmDialog()
                    .setContent(R.string.text_map_location_tips)
                    .setOnConfirmListener(view -> {
                        activity.onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                AMapLocationClient.updatePrivacyShow(activity, true, true);
                                AMapLocationClient.updatePrivacyAgree(activity, true);

                                launcher.launch(new Intent(activity, ListStopMapActivity.class));
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.warning(activity, R.string.text_gps_permission_error);
                            }
                        });
                    })
                    .show(activity.getSupportFragmentManager(), "map_location_content");

            return;
        }

        AMapLocationClient.updatePrivacyShow(activity, true, true);
        AMapLocationClient.updatePrivacyAgree(activity, true);

        launcher.launch(new Intent(activity, ListStopMapActivity.class));
    }
}
