// Stand-in: a Google Maps marker image, not served. Plain replacement (see GoogleMap): the
// drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
