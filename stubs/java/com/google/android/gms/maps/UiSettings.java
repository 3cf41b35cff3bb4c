// Stand-in: the Google Maps gesture settings, not served. Plain replacement (see GoogleMap):
// the empty map view has no gestures to turn on or off.
package com.google.android.gms.maps;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
