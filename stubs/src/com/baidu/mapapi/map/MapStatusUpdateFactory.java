// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (SDK not served).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate();
    }
}
