// Stand-in for AMap search's AMapException (com.amap.api.services.core.AMapException) and its result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Answered when a query lacks what the search needs (no point, no keyword). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String message) {
        super(message);
    }
}
