// Stand-in for AMap's LocationSource (com.amap.api.maps.LocationSource): where the map takes its own position from.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
