// Stand-in: the Google Maps ready callback, not served. Plain replacement (see SupportMapFragment).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
