/*
 * Stand-in for the Baidu location SDK's client: the location is a setting, the system property
 * renrevo.location.city (the city's name as the app's city list spells it). start() reports one
 * fix to the registered listeners, on the main thread right after: a network fix in that city,
 * or, without the setting, a failed fix (type 62, no city). stop() before then drops it. Unlike
 * a real client it reports once per start, whatever the scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The type of a fix that found no location. */
    private static final int TYPE_FAILED = 62;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String city = System.getProperty("renrevo.location.city");
            BDLocation location;
            if (city == null || city.length() == 0) {
                location = new BDLocation(TYPE_FAILED, null);
            } else {
                location = new BDLocation(BDLocation.TypeNetWorkLocation, city);
            }
            // A copy, since listeners stop and unregister themselves on the first fix.
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    /**
     * The context is ignored; the SDK's client uses it to run its location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
