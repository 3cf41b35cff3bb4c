// Stand-in: a Google Maps camera move, not served. Plain replacement (see GoogleMap).
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
