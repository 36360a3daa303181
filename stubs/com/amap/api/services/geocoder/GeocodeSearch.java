// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder.GeocodeSearch): reverse geocoding answers the point's coordinates as its address.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStandIn;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener mListener;

    /**
     * Never throws here, while AMap's throws when privacy consent has not been given.
     */
    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        RegeocodeResult result = new RegeocodeResult(point == null ? null : new RegeocodeAddress(SearchStandIn.describe(point)));
        int code = point == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        SearchStandIn.post(() -> {
            if (mListener != null) {
                mListener.onRegeocodeSearched(result, code);
            }
        });
    }
}
