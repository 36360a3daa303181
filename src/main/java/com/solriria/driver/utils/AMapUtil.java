/*
 * Converts a search-API LatLonPoint into a map-API LatLng by copying latitude and longitude; a
 * null point throws.
 */
package com.solriria.driver.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
