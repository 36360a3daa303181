// Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings): the map draws no controls, so it only keeps the flags.
package com.amap.api.maps;

public class UiSettings {
    private boolean mMyLocationButtonEnabled;
    private boolean mZoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
