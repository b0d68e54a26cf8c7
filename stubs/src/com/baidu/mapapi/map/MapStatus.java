// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (SDK not served): only the target.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target);
        }
    }
}
