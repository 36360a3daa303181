// Helper of the AMap search stand-ins (no class of AMap's): the address text, the places and the thread their answers come from.
package com.amap.api.services.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchStandIn {
    private static final Pattern COORDINATES = Pattern.compile("(-?\\d{1,2}\\.\\d+)\\s*,\\s*(-?\\d{1,3}\\.\\d+)");
    private static final double EARTH_RADIUS = 6371000;

    private SearchStandIn() {
    }

    /** The address text of a point: its coordinates, "lat,lng" with six decimals. */
    public static String describe(LatLonPoint point) {
        return String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
    }

    /** The point a search is about: coordinates written in the keyword, else the device's last known location, else null. */
    public static LatLonPoint centre(Context context, String keyword) {
        Matcher matcher = COORDINATES.matcher(keyword == null ? "" : keyword);
        if (matcher.find()) {
            return new LatLonPoint(Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2)));
        }
        try {
            AMapLocation location = new AMapLocationClient(context).getLastKnownLocation();
            return location.getErrorCode() == 0 ? new LatLonPoint(location.getLatitude(), location.getLongitude()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The centre, then the points the given distance north, east, south and west of it. */
    public static List<LatLonPoint> around(LatLonPoint centre, double metres) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(centre);
        double dLat = Math.toDegrees(metres / EARTH_RADIUS);
        double dLng = Math.toDegrees(metres / (EARTH_RADIUS * Math.cos(Math.toRadians(centre.getLatitude()))));
        double[][] steps = {{dLat, 0}, {0, dLng}, {-dLat, 0}, {0, -dLng}};
        for (double[] step : steps) {
            points.add(new LatLonPoint(centre.getLatitude() + step[0], centre.getLongitude() + step[1]));
        }
        return points;
    }

    /** The name of the i-th place found: the keyword numbered, or the place's own text when the keyword is empty or coordinates. */
    public static String name(String keyword, int i, LatLonPoint point) {
        return TextUtils.isEmpty(keyword) || COORDINATES.matcher(keyword).find() ? describe(point) : keyword + " " + (i + 1);
    }

    /** Answers come later on the main thread, as the SDK's do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
