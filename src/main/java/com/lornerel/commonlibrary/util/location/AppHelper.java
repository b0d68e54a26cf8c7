/*
 * Wraps one Baidu LocationClient, set to use GPS and bd09ll coordinates, and fans each location
 * fix out to the listeners registered here before posting a KeyValue "location_success" event on
 * the default EventBus. getInstance keeps one helper per application context and builds a new
 * helper, with a new client, when that context changes. registerListener and unregisterListener
 * manage the fan-out list, while start and stop drive the client.
 */
package com.lornerel.commonlibrary.util.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornerel.commonlibrary.base.KeyValue;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one location client. Each fix goes to the registered listeners, then EventBus gets
 * KeyValue "location_success".
 */
public class AppHelper {
    /**
     * Replaced, not reused, when getInstance is given a different application context.
     */
    private static AppHelper instance;

    private final Context context;
    private final LocationClient client;
    /**
     * Kept free of duplicates by registerListener and read by the single listener registered on
     * the client.
     */
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    private AppHelper(Context context) {
        this.context = context;
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Iterating over a copy means a listener that registers or unregisters during the
                // callback cannot cause a ConcurrentModificationException.
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                EventBus.getDefault().post(new KeyValue("location_success"));
            }
        });
    }

    /**
     * One helper per application (a new application gets a new helper).
     */
    public static synchronized AppHelper getInstance(Context context) {
        // Storing the application context rather than an activity keeps the helper from holding an
        // activity. It also makes the identity test below compare application contexts with each
        // other.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppHelper(app);
        }
        return instance;
    }

    public void registerListener(BDAbstractLocationListener listener) {
        // Null listeners and ones already registered are ignored, so a listener is called once per
        // fix however often it registers.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
