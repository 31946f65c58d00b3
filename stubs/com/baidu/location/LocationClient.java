// Stand-in for the Baidu Location SDK's LocationClient: hands on to Android's LocationManager (GPS and/or network provider) and delivers BDLocation fixes to its listeners on the main thread; with a scan span, the current fix again every span.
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

public final class LocationClient {

    // Location result types, as the SDK numbers them.
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NO_PROVIDER = 62;
    private static final int TYPE_NETWORK = 161;
    private static final int TYPE_NO_PERMISSION = 167;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location lastFix;

    /** With a scan span, the current fix again each span, also when the position has not changed. */
    private final Runnable everySpan = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliverFix(lastFix);
            }
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliverFix(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts locating: asks the enabled providers for updates every scan span and hands on the
     * last known fix, at once or, with a scan span, at the end of the first span. With no enabled
     * provider, or without permission, one failed result is delivered instead.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            postFailure(TYPE_NO_PROVIDER);
            return;
        }
        try {
            requestUpdates(providers);
            Location known = lastKnown(providers);
            if (known != null && option.scanSpan >= 1000) {
                lastFix = known;
                mainHandler.postDelayed(everySpan, option.scanSpan);
            } else if (known != null) {
                postFix(known);
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(updates);
            postFailure(TYPE_NO_PERMISSION);
        }
    }

    /** Asks a started client for a fix now: the freshest one known, else the next one the providers report. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            postFailure(TYPE_NO_PROVIDER);
            return;
        }
        try {
            Location known = lastKnown(providers);
            if (lastFix != null && (known == null || lastFix.getTime() >= known.getTime())) {
                known = lastFix;
            }
            if (known != null) {
                postFix(known);
            } else {
                requestUpdates(providers);
            }
        } catch (SecurityException e) {
            postFailure(TYPE_NO_PERMISSION);
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updates);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<String>();
        if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void requestUpdates(List<String> providers) {
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, updates,
                    Looper.getMainLooper());
        }
    }

    private Location lastKnown(List<String> providers) {
        Location newest = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void postFix(final Location location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliverFix(location);
                }
            }
        });
    }

    private void postFailure(final int locType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(new BDLocation(locType, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, null, null));
            }
        });
    }

    private void deliverFix(Location location) {
        lastFix = location;
        // A scan span under one second means a single fix.
        if (option.scanSpan < 1000) {
            locationManager.removeUpdates(updates);
        } else {
            mainHandler.removeCallbacks(everySpan);
            mainHandler.postDelayed(everySpan, option.scanSpan);
        }
        int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        String province = null;
        String city = null;
        String addrStr = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    province = address.getAdminArea();
                    city = address.getLocality();
                    addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (IOException e) {
                // The address service could not be reached: the fix goes out without an address.
            }
        }
        deliver(new BDLocation(locType, location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : 0f, province, city, addrStr));
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
