// Stand-in: a marker placed on a Google Maps map, not served. Plain replacement (see GoogleMap).
package com.google.android.gms.maps.model;

public final class Marker {
}
