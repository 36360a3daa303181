// Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder.RegeocodeAddress).
package com.amap.api.services.geocoder;

/**
 * Only the formatted address is kept; AMap's RegeocodeAddress also gives province, city and
 * district.
 */
public class RegeocodeAddress {
    private final String mFormatAddress;

    RegeocodeAddress(String formatAddress) {
        mFormatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
