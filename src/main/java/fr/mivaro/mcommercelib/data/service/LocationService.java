/*
 * Declares a location source started with init and shut down with stop. Positions, resolved
 * addresses, failures and a disabled location setting all arrive through OnLocationCallback.
 */
package fr.mivaro.mcommercelib.data.service;

import android.location.Address;
import android.location.Location;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;

public interface LocationService {

    void init(OnLocationCallback callback);

    void disableLocationUpdates();

    void stop();

    interface OnLocationCallback {
        void onErrorGettingLocation(String error);
        void onErrorGettingAddress(ErrorResponse error);
        void onLocationDisabled();
        void onGetCurrentAddress(Address address);
        void onGetCurrentLocation(Location location);
    }

}
