// Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder.RegeocodeResult).
package com.amap.api.services.geocoder;

/**
 * There is no getRegeocodeQuery here, unlike AMap's RegeocodeResult.
 */
public class RegeocodeResult {
    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeAddress address) {
        mAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
