// Stand-in: the Google Maps marker images, not served. Plain replacement (see GoogleMap).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
