/*
 * Asks the location manager for updates from each enabled provider and stops at the first of three
 * events: a fix arrives, the timeout fires, or no provider is enabled. All three go through
 * finish, which reports once. Both the updates and the timeout run on the main looper, so finish
 * is never entered from two threads. mDone is never reset, so each request needs a new instance.
 */
package fr.mivaro.lapostemobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one location fix from the GPS or the network provider. If none comes within the timeout,
 * the last known location is given instead (null when there is none).
 */
public class MyLocation {

    /**
     * 20000 ms, that is 20 seconds, before falling back to the last known location.
     */
    private static final long TIMEOUT = 20000;

    private LocationManager mLocationManager;
    private LocationResult mLocationResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    /**
     * The first fix from either provider ends the request. The provider callbacks do nothing, so a
     * provider that is switched off does not end the wait; the timeout does.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish(getLastKnownLocation());
        }
    };

    /**
     * @return false when no provider is enabled (the result is then given at once)
     */
    @SuppressLint("MissingPermission")
    public boolean getLocation(Context context, LocationResult result) {
        mLocationResult = result;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled && !networkEnabled) {
            finish(null);
            return false;
        }
        if (gpsEnabled) {
            // A minimum time of 0 and a distance of 0 ask for fixes as soon as they come, and only
            // the first is used. Passing the main looper sends the callbacks to the main thread,
            // whatever thread called this.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
        }
        if (networkEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
        }
        mHandler.postDelayed(mTimeout, TIMEOUT);
        return true;
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // When only one provider has a location, that one is used; when both are null, the result
        // is null.
        if (gps == null || network == null) {
            return gps != null ? gps : network;
        }
        // The newer fix wins by its UTC time in milliseconds; when the times are equal, GPS is
        // chosen.
        return gps.getTime() >= network.getTime() ? gps : network;
    }

    private void finish(Location location) {
        // A second fix, or the timeout arriving just after a fix, is dropped here, so the result
        // is reported only once.
        if (mDone) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        // Both providers were registered with the same listener, so one call stops both.
        mLocationManager.removeUpdates(mListener);
        mLocationResult.gotLocation(location);
    }

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
