// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (SDK not served).
// The options are kept but do not change what the stand-in LocationClient delivers.
package com.baidu.location;

public class LocationClientOption {

    private String coorType = "gcj02";
    private boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }
}
