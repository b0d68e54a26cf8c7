// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (SDK not served): one fix.
// Coordinates are those of the device's fix as they come (no conversion to Baidu's coordinate systems).
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
