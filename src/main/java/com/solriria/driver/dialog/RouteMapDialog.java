/*
 * Shows one planned driving route on a map and hands its figures to the caller. The caller sets
 * the route result and display texts before showing. onInitView fills the texts and draws the
 * first path, and the lifecycle overrides pass resume, pause and destroy on to the MapView. The
 * getters read the same first path and give zero or an empty string when there is none. resetData
 * clears everything for the next route.
 */
package com.solriria.driver.dialog;

import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.solriria.driver.R;
import com.solriria.driver.factory.DrivingRouteOverlay;

/**
 * The planned route on a map with its distance, duration and fee texts. It also keeps the route
 * for the task form: distance (metres), duration (seconds), the path's points and the job fee.
 */
public class RouteMapDialog extends BaseDialog {

    private MapView mMapView;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Display texts, read only in onInitView, so they must be set before showing.
     */
    private String mDistance;
    private String mDuration;
    private String mFee;
    /**
     * Kept for the caller only; it is not shown in the view.
     */
    private String mJobFee;

    @Override
    public void onInitView() {
        super.onInitView();
        mMapView = findViewById(R.id.map_view);
        // The MapView needs onCreate before its map is used; null means there is no saved state.
        mMapView.onCreate(null);
        ((TextView) findViewById(R.id.distance)).setText(mDistance);
        ((TextView) findViewById(R.id.duration)).setText(mDuration);
        ((TextView) findViewById(R.id.fee)).setText(mFee);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());

        DrivePath path = getPath();
        if (path != null) {
            // The overlay is drawn only when the result has a path, and passed-by points are
            // skipped when the result carries no query.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(getDialogContext(), mMapView.getMap(), path,
                    mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos(),
                    mDriveRouteResult.getDriveQuery() == null ? null : mDriveRouteResult.getDriveQuery().getPassedByPoints());
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView follows the dialog: it is paused here before super.onPause, and destroyed in
        // onDestroyView before super runs.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public float widthRatio() {
        return 1f;
    }

    private DrivePath getPath() {
        if (mDriveRouteResult == null || mDriveRouteResult.getPaths() == null || mDriveRouteResult.getPaths().isEmpty()) {
            return null;
        }
        // Only the first path counts; every getter and the drawing ignore the other paths in the
        // result.
        return mDriveRouteResult.getPaths().get(0);
    }

    public void setDriveRouteResult(DriveRouteResult driveRouteResult) {
        mDriveRouteResult = driveRouteResult;
    }

    /**
     * Clears the route and texts, so a reused dialog shows nothing stale.
     */
    public void resetData() {
        mDriveRouteResult = null;
        mDistance = null;
        mDuration = null;
        mFee = null;
        mJobFee = null;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public void setFee(String fee) {
        mFee = fee;
    }

    public void setJobFee(String jobFee) {
        mJobFee = jobFee;
    }

    public String getJobFee() {
        return mJobFee;
    }

    public float getDistance() {
        DrivePath path = getPath();
        return path == null ? 0 : path.getDistance();
    }

    public long getDuration() {
        DrivePath path = getPath();
        return path == null ? 0 : path.getDuration();
    }

    public String getPathLats() {
        return pathPoints(true);
    }

    public String getPathLngs() {
        return pathPoints(false);
    }

    /**
     * The latitudes (or longitudes) of the path's points, each followed by a comma.
     */
    private String pathPoints(boolean latitude) {
        // Steps are walked in order and each step's polyline points are appended. For example,
        // points (1.5, 2.5) and (1.6, 2.6) give "1.5,1.6," for latitudes and "2.5,2.6," for
        // longitudes, and no path gives an empty string.
        StringBuilder points = new StringBuilder();
        DrivePath path = getPath();
        if (path != null) {
            for (DriveStep step : path.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    points.append(latitude ? point.getLatitude() : point.getLongitude()).append(",");
                }
            }
        }
        return points.toString();
    }
}
