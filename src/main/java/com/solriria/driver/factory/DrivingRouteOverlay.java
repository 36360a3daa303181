/*
 * Draws one driving route from an AMap DrivePath on a map: start and end markers, a marker at the
 * first point of each step, markers for through points, and a line that is either one color or
 * colored by traffic sections. addToMap rebuilds all of this each time it runs and fills
 * comma-terminated latitude and longitude strings for the path and the through points, which
 * callers read through the getters. The map, the start and end points and the start and end
 * markers are fields inherited from RouteOverlay. Two static helpers give the spherical distance
 * between two points and a point at a given distance along a segment.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.solriria.driver.R;
import com.solriria.driver.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    /**
     * May hold null entries; those are skipped both in the bounds and in the markers.
     */
    private final List<LatLonPoint> throughPointList;

    private PolylineOptions mPolylineOptions;
    /**
     * Traffic-colored line, built only by colorWayUpdate.
     */
    private PolylineOptions mPolylineOptionscolor;

    private final List<Marker> throughPointMarkerList = new ArrayList<Marker>();
    /**
     * Remembered so that markers created later by addThroughPointMarker use the last visibility
     * set.
     */
    private boolean throughPointMarkerVisible = true;

    /**
     * When true and the path carries traffic sections, the traffic-colored line is drawn instead
     * of the single-colored one.
     */
    private boolean isColorfulline = true;

    /**
     * Each value is followed by a comma, for example "30.1,30.2,". The path strings stay null
     * until addToMap passes its checks.
     */
    private StringBuilder pathLats;
    private StringBuilder pathLngs;
    private StringBuilder waysLats;
    private StringBuilder waysLngs;

    /**
     * A width of 0 makes addToMap draw nothing.
     */
    private float mWidth = 25f;

    /**
     * Loaded once in the constructor and picked by traffic status in getTrafficBitmapDescriptor.
     */
    private BitmapDescriptor defaultRoute = null;
    private BitmapDescriptor smoothTraffic = null;
    private BitmapDescriptor slowTraffic = null;
    private BitmapDescriptor jamTraffic = null;
    private BitmapDescriptor veryJamTraffic = null;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path,
                               LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context);
        this.mAMap = amap;
        this.drivePath = path;
        // Start and end are converted once here; the polylines and getLatLngBounds read them.
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
        initBitmapDescriptor();
    }

    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    public void setRouteWidth(float w) {
        mWidth = w;
    }

    public void addToMap() {
        // The options are rebuilt on every call, so a repeated addToMap does not append points to
        // the previous line.
        initPolylineOptions();
        try {
            if (mAMap == null
                    || mWidth == 0
                    || drivePath == null) {
                return;
            }

            // The strings are reset on every call and record only the step polyline points, not
            // the start and end points.
            pathLats = new StringBuilder();
            pathLngs = new StringBuilder();

            List<TMC> tmcs = new ArrayList<>();
            List<DriveStep> driveSteps = drivePath.getSteps();
            // The plain line runs from the start point through every step point, in step order, to
            // the end point.
            mPolylineOptions.add(startPoint);
            for (int i = 0; i < driveSteps.size(); i++) {
                DriveStep driveStep = driveSteps.get(i);
                List<LatLonPoint> latLonPoints = driveStep.getPolyline();

                // Traffic sections from all steps are collected in step order for the colored
                // line.
                tmcs.addAll(driveStep.getTMCs());

                // One station marker goes at the first point of each step.
                addDrivingStationMarkers(driveStep,
                        convertToLatLng(latLonPoints.get(0)));
                for (LatLonPoint point : latLonPoints) {
                    pathLats.append(point.getLatitude()).append(",");
                    pathLngs.append(point.getLongitude()).append(",");

                    mPolylineOptions.add(convertToLatLng(point));
                }
            }
            mPolylineOptions.add(endPoint);

            // Old start and end markers are removed before addStartAndEndMarker, so repeated calls
            // do not stack duplicates.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addStartAndEndMarker();
            addThroughPointMarker();

            // A colored line needs both the flag and at least one traffic section; otherwise the
            // single-colored line is drawn.
            if (isColorfulline
                    && tmcs.size() > 0) {
                colorWayUpdate(tmcs);
                showcolorPolyline();
            } else {
                showPolyline();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initPolylineOptions() {
        mPolylineOptions = null;

        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }

    private void showcolorPolyline() {
        addPolyLine(mPolylineOptionscolor);
    }

    /**
     * Builds the points and one color per segment between consecutive points, so the color list is
     * one shorter than the point list. Example with one green section of points p0, p1, p2: the
     * points are start, p0, p0, p1, p2, end and the colors are default, green, green, green,
     * default, so start to p0 and p2 to end use the default drive color.
     */
    private void colorWayUpdate(List<TMC> tmcSection) {
        if (mAMap == null
                || tmcSection == null
                || tmcSection.size() <= 0) {
            return;
        }
        mPolylineOptionscolor = new PolylineOptions();
        mPolylineOptionscolor.width(getRouteWidth());
        List<Integer> colorList = new ArrayList<Integer>();
        List<LatLng> latList = new ArrayList<LatLng>();
        latList.add(startPoint);
        latList.add(AMapUtil.convertToLatLng(tmcSection.get(0)
                .getPolyline().get(0)));
        colorList.add(getDriveColor());
        for (int i = 0; i < tmcSection.size(); i++) {

            TMC segment = tmcSection.get(i);
            // The status string of each section chooses the color for all of that section's
            // points.
            int color = getcolor(segment.getStatus());
            List<LatLonPoint> lineLatLonPoints = segment
                    .getPolyline();
            for (int j = 0; j < lineLatLonPoints.size(); j++) {
                latList.add(AMapUtil.convertToLatLng((lineLatLonPoints
                        .get(j))));
                colorList.add(color);
            }
        }
        latList.add(endPoint);
        colorList.add(getDriveColor());
        mPolylineOptionscolor.addAll(latList);
        mPolylineOptionscolor.colorValues(colorList);

    }

    private void initBitmapDescriptor() {
        defaultRoute = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_6_arrow);
        smoothTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_4_arrow);
        slowTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_3_arrow);
        jamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_2_arrow);
        veryJamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_9_arrow);
    }

    /**
     * The four known status strings map to their own textures; any other status gets the default
     * texture.
     */
    private BitmapDescriptor getTrafficBitmapDescriptor(String status) {
        switch (status) {
            case "畅通":
                return smoothTraffic;
            case "缓行":
                return slowTraffic;
            case "拥堵":
                return jamTraffic;
            case "严重拥堵":
                return veryJamTraffic;
            default:
                return defaultRoute;
        }
    }

    /**
     * The same four status strings map to green, red, yellow and a dark red; any other status gets
     * the default blue.
     */
    private int getcolor(String status) {
        switch (status) {
            case "畅通":
                return Color.GREEN;
            case "拥堵":
                return Color.RED;
            case "缓行":
                return Color.YELLOW;
            case "严重拥堵":
                return Color.parseColor("#990033");
            default:
                return Color.parseColor("#537edc");
        }
    }

    /**
     * Copies latitude and longitude into a new LatLng.
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(),
                latLonPoint.getLongitude());
    }

    /**
     * The title combines the step's action and road, and the snippet holds its instruction.
     * Visibility follows the inherited node-icon flag.
     */
    private void addDrivingStationMarkers(DriveStep driveStep, LatLng latLng) {
        addStationMarker(new MarkerOptions()
                .position(latLng)
                .title("方向:" + driveStep.getAction()
                        + "\n道路:" + driveStep.getRoad())
                .snippet(driveStep.getInstruction())
                .visible(nodeIconVisible)
                .anchor(0.5f, 0.5f)
                .icon(getDriveBitmapDescriptor()));
    }

    /**
     * The bounds cover the start point, the end point and the non-null through points, but not the
     * intermediate path points.
     */
    @Override
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                if (throughPointList.get(i) != null) {
                    b.include(new LatLng(throughPointList.get(i).getLatitude(),
                            throughPointList.get(i).getLongitude()));
                }
            }
        }
        return b.build();
    }

    /**
     * The flag is stored first so that markers created later also follow it, even when no markers
     * exist yet.
     */
    public void setThroughPointIconVisibility(boolean visible) {
        try {
            throughPointMarkerVisible = visible;
            if (throughPointMarkerList == null
                    || throughPointMarkerList.size() <= 0) {
                return;
            }
            for (int i = 0; i < throughPointMarkerList.size(); i++) {
                Marker marker = throughPointMarkerList.get(i);
                marker.setVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null through points are skipped, both in the strings and in the markers. Markers are kept in
     * throughPointMarkerList, and those of an earlier call are removed first.
     */
    private void addThroughPointMarker() {
        // Both strings are restarted, and markers from an earlier call are removed, before the
        // non-null through points are added again in list order.
        waysLats = new StringBuilder();
        waysLngs = new StringBuilder();
        for (Marker marker : throughPointMarkerList) {
            marker.remove();
        }
        throughPointMarkerList.clear();

        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                LatLonPoint latlonpoint = throughPointList.get(i);
                if (latlonpoint != null) {
                    waysLngs.append(latlonpoint.getLongitude()).append(",");
                    waysLats.append(latlonpoint.getLatitude()).append(",");

                    // mAMap was checked for null in addToMap, the only caller.
                    Marker marker = mAMap.addMarker(new MarkerOptions()
                            .position(
                                    new LatLng(latlonpoint.getLatitude(),
                                            latlonpoint.getLongitude()))
                            .visible(throughPointMarkerVisible)
                            .icon(getThroughPointBitDes())
                            .title("途经点"));
                    throughPointMarkerList.add(marker);
                }
            }
        }
    }

    /**
     * Returns a new descriptor on each call, one per marker.
     */
    private BitmapDescriptor getThroughPointBitDes() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_through);
    }

    //根据经纬度计算距离
    public static int calculateDistance(LatLng pointF, LatLng pointT) {
        return calculateDistance(pointF.longitude, pointF.latitude, pointT.longitude, pointT.latitude);
    }

    /**
     * Each degree value is multiplied by pi over 180 to get radians. Example: two points one
     * degree of latitude apart on the same meridian give a chord of about 0.0174531, half of that
     * is 0.0087265, and its arcsine times 12742001.6 gives about 111195 meters, truncated to an
     * int.
     */
    public static int calculateDistance(double lngF, double latF, double lngT, double latT) {
        double radLngF = lngF * 0.01745329251994329;
        double radLatF = latF * 0.01745329251994329;
        double radLngT = lngT * 0.01745329251994329;
        double radLatT = latT * 0.01745329251994329;
        double sinLngF = Math.sin(radLngF);
        double sinLatF = Math.sin(radLatF);
        double cosLngF = Math.cos(radLngF);
        double cosLatF = Math.cos(radLatF);
        double sinLngT = Math.sin(radLngT);
        double sinLatT = Math.sin(radLatT);
        double cosLngT = Math.cos(radLngT);
        double cosLatT = Math.cos(radLatT);
        // difference of the two points on the unit sphere
        double[] diff = {cosLngF * cosLatF - cosLngT * cosLatT, cosLatF * sinLngF - cosLatT * sinLngT, sinLatF - sinLatT};
        double dx = diff[0];
        double dy = diff[1];
        double dz = diff[2];
        // chord length to arc length, scaled by the earth's diameter in meters
        return (int) (Math.asin(Math.sqrt(dx * dx + dy * dy + dz * dz) / 2.0) * 1.27420015798544E07);
    }

    /**
     * 根据距离计算点
     */
    public static LatLng getPointForDis(LatLng pointF, LatLng pointT, double dis) {
        // The total distance is truncated to whole meters. The new point is a straight
        // interpolation in degrees by the ratio dis over total, so passing half the total distance
        // returns the midpoint of the two coordinates.
        double allDis = calculateDistance(pointF, pointT);// 总距离(m)
        double scale = dis / allDis;
        return new LatLng((pointT.latitude - pointF.latitude) * scale + pointF.latitude,
                (pointT.longitude - pointF.longitude) * scale + pointF.longitude);
    }

    /**
     * The base class's removal runs first, then the through-point markers are removed and the list
     * is emptied. An empty list returns early, and any error is printed and swallowed.
     */
    @Override
    public void removeFromMap() {
        try {
            super.removeFromMap();
            if (throughPointMarkerList == null
                    || throughPointMarkerList.size() <= 0) {
                return;
            }
            for (Marker marker : throughPointMarkerList) {
                marker.remove();
            }
            throughPointMarkerList.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * These getters return the builders themselves, and a later addToMap replaces them with new
     * ones. The setters only swap the reference until that happens.
     */
    public StringBuilder getPathLats() {
        return pathLats;
    }

    public void setPathLats(StringBuilder pathLats) {
        this.pathLats = pathLats;
    }

    public StringBuilder getPathLngs() {
        return pathLngs;
    }

    public void setPathLngs(StringBuilder pathLngs) {
        this.pathLngs = pathLngs;
    }

    public StringBuilder getWaysLats() {
        return waysLats;
    }

    public void setWaysLats(StringBuilder waysLats) {
        this.waysLats = waysLats;
    }

    public StringBuilder getWaysLngs() {
        return waysLngs;
    }

    public void setWaysLngs(StringBuilder waysLngs) {
        this.waysLngs = waysLngs;
    }
}
