// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (SDK not served).
// The options do not change what the stand-in LocationClient delivers, so they are not kept.
package com.baidu.location;

public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
