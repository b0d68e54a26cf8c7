// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (SDK not served): it keeps the
// overlays it is given (getOverlays() is the stand-in's own accessor) until their Overlay is removed;
// there is no map to move.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<OverlayOptions> overlays = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        return new Overlay(this, options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
