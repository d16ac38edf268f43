// Stand-in for the Baidu location SDK's client: fixes come from Android's LocationManager (last known
// fix, then updates every scanSpan ms, or one update when scanSpan < 1000), addresses from Geocoder.
// No fix means no callback. Coordinates are passed on as the device gives them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() looks for a last known fix in providers() order (GPS first when openGps is set, then
 * network, both only if enabled) and posts the first one found to the main thread. It then asks
 * every chosen provider for updates. Each fix goes through deliver(), which geocodes it only when
 * addrType is "all" and hands one BDLocation to a copy of the listener list.
 */
public class LocationClient {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        try {
            for (String provider : providers()) {
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Delivered after start() returns, as the SDK does.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(last);
                        }
                    });
                    break;
                }
            }
            for (String provider : providers()) {
                if (option.scanSpan >= 1000) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, updates,
                            Looper.getMainLooper());
                } else {
                    manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
        }
    }

    public void stop() {
        manager.removeUpdates(updates);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private List<String> providers() {
        List<String> result = new ArrayList<>();
        List<String> enabled = manager.getProviders(true);
        if (option.openGps && enabled.contains(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    private void deliver(Location fix) {
        BDLocation loc = new BDLocation();
        loc.latitude = fix.getLatitude();
        loc.longitude = fix.getLongitude();
        loc.radius = fix.getAccuracy();
        if ("all".equals(option.addrType)) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(),
                        fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    loc.city = found.get(0).getLocality();
                    loc.addrStr = found.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // No geocoder answer: the fix has no address.
            }
        }
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(loc);
        }
    }
}
