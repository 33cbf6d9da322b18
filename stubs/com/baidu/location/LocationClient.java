// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): takes fixes
// from Android's LocationManager (GPS and network providers) and hands each registered listener
// its own BDLocation, on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        // The application's LocationManager, so the whole app (and a test) share one device position.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started || locationManager == null) {
            return;
        }
        started = true;
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "cannot use location provider " + provider, e);
            }
        }
        if (last != null) {
            final Location first = last;
            handler.post(new Runnable() {
                @Override public void run() {
                    deliver(first);
                }
            });
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        // A copy, since a listener may unregister itself (or another) while being called.
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            BDLocation fix = new BDLocation();
            // The stub copies Android's WGS-84 coordinates unchanged, whereas the Baidu SDK
            // reports positions in its own coordinate system (GCJ-02 by default, BD-09 when the
            // client's options ask for it), so the same place gets different numbers there.
            fix.setLatitude(location.getLatitude());
            fix.setLongitude(location.getLongitude());
            fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
            listener.onReceiveLocation(fix);
        }
    }
}
