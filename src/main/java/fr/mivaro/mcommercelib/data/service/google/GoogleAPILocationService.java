package fr.mivaro.mcommercelib.data.service.google;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.event.AddressEvent;
import fr.mivaro.mcommercelib.data.service.FetchAddressIntentService;
import fr.mivaro.mcommercelib.data.service.LocationService;

import timber.log.Timber;

/**
 * Uses the Google Play services fused provider for positions, and an intent service plus EventBus
 * for reverse geocoding.
 */
public class GoogleAPILocationService implements LocationService, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    //A request to connect to Location Services
    private LocationRequest mLocationRequest;
    //Stores the current instantiation of the location client in this object
    private GoogleApiClient googleApiClient;

    private final Context context;

    private LocationService.OnLocationCallback callback;

    // Interval at which the location is refreshed (in millis)
    public static final int LOCATION_INTERVAL = 5000;

    // Fastest interval at which the location may be refreshed (in millis)
    public static final int LOCATION_FAST_INTERVAL = 5000;


    /**
     * Constructor
     *
     * @param context : Android context
     */
    public GoogleAPILocationService(Context context) {
        this.context = context;
    }

    /**
     * Requires init() to have built googleApiClient; before that the client field is null.
     */
    public void disableLocationUpdates() {
        //Stop watching the location (reduces battery draining)
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void init(LocationService.OnLocationCallback callback) {

        // When location is off, only onLocationDisabled fires: there is no EventBus registration
        // and no client, and the callback is not stored.
        if (!isLocationEnabled(context)) {
            callback.onLocationDisabled();
        } else {

            // Register on Eventbus
            EventBus.getDefault().register(this);
            this.callback = callback;

            // The client and request are built once and reused, so a later init() just reconnects.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();

                //The location update interval we wait for, in ms
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                // Interval and fastest interval are both 5000 ms, so updates come about every 5 s
                // and never faster.
                mLocationRequest.setInterval(LOCATION_INTERVAL);

                //Use the highest possible speed we wait for, in ms
                mLocationRequest.setFastestInterval(LOCATION_FAST_INTERVAL);

            }
            // Once the connection attempt completes, results continue in onConnected or
            // onConnectionFailed.
            googleApiClient.connect();
        }
    }

    @Override
    public void stop() {
        // Unregistering from EventBus first means no address event reaches the callback after
        // stop().
        EventBus.getDefault().unregister(this);
        if (googleApiClient != null) googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Provides a simple way of getting a device's last known location
        Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        // Updates are requested on every connection whatever the device type; only tablets forward
        // them (see onLocationChanged).
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);

        // getLastLocation may return null when no fix is cached; then nothing is reported here.
        if (mCurrentLocation != null) {
            // On tablets the last known location is reported directly
            if (MCMManager.getInstance().isDeviceTablet())
                callback.onGetCurrentLocation(mCurrentLocation);

            // The address lookup runs for every device type; only the raw location is limited to
            // tablets.
            requestLocationAddress(mCurrentLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        callback.onErrorGettingLocation("Error connection suspended google api client");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.e("Error connection failed google api client");
        callback.onErrorGettingLocation(connectionResult.getErrorMessage());
    }

    private void requestLocationAddress(Location location) {
        // Start the geocoding service for the new location
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        // The geocoding service must read the location under exactly this key.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", location);

        context.startService(intent);
    }

    @Override
    public void onLocationChanged(Location location) {

        // Phones ignore periodic updates and get only the address from the last known location in
        // onConnected.
        if (MCMManager.getInstance().isDeviceTablet() && location != null) {
            callback.onGetCurrentLocation(location);

            requestLocationAddress(location);
        }
    }

    /**
     * Catch response from geocoder intent service
     *
     * @param addressEvent : received intent event
     */
    public void onEvent(AddressEvent addressEvent) {

        // A null error marks a successful lookup; otherwise no address is delivered.
        if (addressEvent.error == null) {
            callback.onGetCurrentAddress(addressEvent.address);
        } else {
            callback.onErrorGettingAddress(addressEvent.error);
        }
    }


    /**
     * True when the device has any location source switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
                // so location counts as disabled.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            // Before API 19 the allowed providers string is checked; null or empty means every
            // provider is off.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
