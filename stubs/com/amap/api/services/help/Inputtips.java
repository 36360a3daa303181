// Stand-in for AMap search's Inputtips (com.amap.api.services.help.Inputtips): tips named after the keyword, at and around the point it is about.
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStandIn;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    /** Tips lie this far around the centre. */
    private static final double SPREAD = 500;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final Context mContext;
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mContext = context;
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    /** The centre is the coordinates in the keyword or the device's position; without either, no tips. */
    public void requestInputtipsAsyn() {
        String keyword = mQuery.getKeyword();
        List<Tip> tips = new ArrayList<>();
        // Tips come from coordinates or the device position here, not from a text search as in
        // AMap's, and the query's city is ignored.
        LatLonPoint centre = TextUtils.isEmpty(keyword) ? null : SearchStandIn.centre(mContext, keyword);
        if (centre != null) {
            List<LatLonPoint> points = SearchStandIn.around(centre, SPREAD);
            for (int i = 0; i < points.size(); i++) {
                tips.add(new Tip(SearchStandIn.name(keyword, i, points.get(i)), SearchStandIn.describe(points.get(i)), points.get(i)));
            }
        }
        int code = TextUtils.isEmpty(keyword) ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        SearchStandIn.post(() -> {
            if (mListener != null) {
                mListener.onGetInputtips(tips, code);
            }
        });
    }
}
