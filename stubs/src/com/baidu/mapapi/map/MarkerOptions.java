// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (SDK not served): there is no map
// to draw it on, so the settings are not kept; like the SDK, it takes no null icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("a marker needs an icon");
        }
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }
}
