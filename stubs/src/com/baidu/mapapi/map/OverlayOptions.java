// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (SDK not served).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
