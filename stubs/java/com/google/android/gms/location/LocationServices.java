/*
 * Stand-in: Play services' LocationServices (served in play-services-location, but it needs the Play
 * services app). Plain replacement: the fused location API is read from Android's location service
 * (see FusedLocationProviderApi).
 */
package com.google.android.gms.location;

public class LocationServices {

    /** The token GoogleApiClient.Builder.addApi takes. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
