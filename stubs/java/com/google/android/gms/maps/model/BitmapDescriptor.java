// Stand-in: a Google Maps marker image, not served. Plain replacement (see GoogleMap).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
