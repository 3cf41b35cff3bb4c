/*
 * View is driven by Presenter. The presenter pushes the found location and geocoded address, or
 * asks for location to be enabled, and reads isActive and isShowSettingLocation to decide whether
 * to update the view.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.location.Address;
import android.location.Location;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * This specifies the MVP Presenter and View of the current location screen.
 */
public interface CurrentLocationContract {

  interface View extends BaseView<Presenter> {

    void populateAddress(Address address);

    void populateLocation(Location location);

    void onErrorGettingAddress(String message);

    boolean isShowSettingLocation();

    boolean isActive();

    void requestEnableLocation();
  }

  interface Presenter extends BasePresenter {

    void modifyAddress();

    void returnToAddressManagement();

    void stop();
  }
}
