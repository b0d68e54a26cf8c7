// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (SDK not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getZIndex() {
        return zIndex;
    }
}
