// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (SDK not served): what addOverlay
// returns; remove() takes it off its map.
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.getOverlays().remove(options);
    }
}
