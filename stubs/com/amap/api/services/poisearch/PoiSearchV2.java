// Stand-in for AMap search's PoiSearchV2 (com.amap.api.services.poisearch.PoiSearchV2): places named after the keyword, at and around the centre given.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.core.SearchStandIn;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchV2 {
    /** Without a bound, places lie this far around the centre. */
    private static final double SPREAD = 500;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int code);

        void onPoiItemSearched(PoiItemV2 item, int code);
    }

    public static class Query {
        private final String mKeyword;
        private final String mType;
        private final String mCity;
        private int mPageNum = 1;
        private int mPageSize = 20;

        /**
         * Type and city are ignored here, unlike AMap's search.
         */
        public Query(String keyword, String type, String city) {
            mKeyword = keyword;
            mType = type;
            mCity = city;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCentre;
        private final int mRadius;

        public SearchBound(LatLonPoint centre, int radiusInMeters) {
            mCentre = centre;
            mRadius = radiusInMeters;
        }
    }

    private final Context mContext;
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    /**
     * Never throws here; AMap's throws when privacy consent is missing.
     */
    public PoiSearchV2(Context context, Query query) throws AMapException {
        mContext = context;
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /** The centre is the bound's, else the coordinates in the keyword or the device's position. There is one page. */
    public void searchPOIAsyn() {
        String keyword = mQuery.mKeyword;
        LatLonPoint centre = mBound != null ? mBound.mCentre : SearchStandIn.centre(mContext, keyword);
        ArrayList<PoiItemV2> pois = new ArrayList<>();
        // Pages after the first are empty, and at most five places come whatever the page size,
        // unlike AMap's paging through real results; with a bound, places lie half its radius from
        // the centre.
        if (centre != null && mQuery.mPageNum <= 1) {
            List<LatLonPoint> points = SearchStandIn.around(centre, mBound != null ? mBound.mRadius / 2.0 : SPREAD);
            for (int i = 0; i < points.size() && i < mQuery.mPageSize; i++) {
                LatLonPoint point = points.get(i);
                pois.add(new PoiItemV2(SearchStandIn.describe(point), point, SearchStandIn.name(keyword, i, point), SearchStandIn.describe(point)));
            }
        }
        PoiResultV2 result = new PoiResultV2(pois);
        SearchStandIn.post(() -> {
            if (mListener != null) {
                // Success is reported even when no centre was found and the list is empty.
                mListener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
