// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (SDK not served): a device.
// Each start() posts the newest last known fix of Android's LocationManager (any provider) to the
// registered listeners on the main thread; with no fix (or no permission) it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        mainHandler.post(this::deliverLastKnownFix);
    }

    public void stop() {
        started = false;
    }

    private void deliverLastKnownFix() {
        if (!started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                        newest = fix;
                    }
                } catch (SecurityException e) {
                    // no location permission: the device gives no fix
                }
            }
        }
        if (newest == null) {
            return;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(newest.getLatitude());
        location.setLongitude(newest.getLongitude());
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
