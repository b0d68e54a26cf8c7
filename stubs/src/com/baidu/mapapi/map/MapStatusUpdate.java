// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (SDK not served).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
}
