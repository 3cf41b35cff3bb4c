// Stand-in: the Google Maps map, not served. Plain replacement with no renderer: markers and
// camera moves are taken and nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final UiSettings mUiSettings = new UiSettings();

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
    }
}
