// Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder.GeocodeResult): forward geocoding is never asked for, so none is made.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> mAddresses = new ArrayList<>();

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mAddresses;
    }
}
