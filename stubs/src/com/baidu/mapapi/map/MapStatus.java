// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (SDK not served): there is no map
// to move, so the target is not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public static final class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
