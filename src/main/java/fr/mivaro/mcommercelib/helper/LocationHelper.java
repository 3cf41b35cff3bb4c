package fr.mivaro.mcommercelib.helper;

import android.location.Location;
import android.support.annotation.DrawableRes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the user's position on the map. Both calls do nothing while the map is not ready (null).
 */
public class LocationHelper {

    private static final float ZOOM = 16f;

    public static void centerMapOnLocation(GoogleMap map, Location location) {
        if (map != null && location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(location), ZOOM));
        }
    }

    /**
     * Replaces any earlier marker with one at the location, drawn with the given icon.
     */
    public static void setMarkerAtLocation(GoogleMap map, @DrawableRes int icon, Location location) {
        if (map != null && location != null) {
            map.clear();
            map.addMarker(new MarkerOptions()
                    .position(toLatLng(location))
                    .icon(BitmapDescriptorFactory.fromResource(icon)));
        }
    }

    private static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
