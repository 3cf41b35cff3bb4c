/*
 * Finds the device location and its geocoded address for the current location screen, with a
 * 15-second limit. start either replays a cached address, or shows loading, arms the timeout and
 * starts LocationService with itself as callback. A location fix is shown and updates are turned
 * off; the address then cancels the timeout and ends loading. Timeout, geocoding errors and
 * disabled location each end loading; errors open an alert whose buttons both go back.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.NonNull;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.service.LocationService;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

import timber.log.Timber;

/**
 * Listens to user actions from the UI ({@link CurrentLocationFragment}), retrieves the data and updates
 * the UI as required.
 */
public class CurrentLocationPresenter
    implements CurrentLocationContract.Presenter, LocationService.OnLocationCallback {

  /**
   * Milliseconds that start waits for an address before giving up: 15000 ms is 15 s.
   */
  public static final int DELAY_MILLIS = 15000;
  @NonNull
  private final CurrentLocationContract.View view;

  @NonNull
  private final LocationService locationService;

  @NonNull
  private final BaseNavigator navigator;

  /**
   * Once set, start skips the lookup and repopulates the view from this and location.
   */
  private Address geoCodedAddress;

  private Location location;

  private Handler locationTimeoutHandler;
  private Runnable locationTimeoutRunnable;

  public CurrentLocationPresenter(@NonNull CurrentLocationContract.View addTaskView,
                                  @NonNull LocationService locationService, @NonNull BaseNavigator navigator) {
    this.view = addTaskView;
    this.locationService = locationService;
    this.navigator = navigator;


    // Gives the view this presenter, which the fragment uses in onStart and onStop.
    this.view.setPresenter(this);
  }

  @Override
  public void start() {
    if (geoCodedAddress == null) {
      view.setLoadingIndicator(true);
      setTimeoutToGetLocation(DELAY_MILLIS);
      locationService.init(this);
    } else {
      view.populateLocation(location);
      view.populateAddress(geoCodedAddress);
    }
  }

  private void setTimeoutToGetLocation(int delayMillis) {
    locationTimeoutRunnable = new Runnable() {
      @Override
      public void run() {
        // Acts only if no address has arrived and the view is still attached; an address arriving
        // first also removes this runnable.
        if (view.isActive() && geoCodedAddress == null) {
          onErrorGettingLocation("Error getting location: Timeout");
        }
      }
    };
    // new Handler() uses the calling thread's looper, so start must run on a thread that has one,
    // such as the main thread.
    locationTimeoutHandler = new Handler();
    locationTimeoutHandler.postDelayed(locationTimeoutRunnable, delayMillis);
  }

  private void cancelTimeoutToGetLocation() {
    // Does nothing when start never armed the timeout.
    if (locationTimeoutHandler != null) {
      locationTimeoutHandler.removeCallbacks(locationTimeoutRunnable);
    }
  }

  @Override
  public void stop() {
    locationService.stop();
    cancelTimeoutToGetLocation();
  }

  @Override
  public void modifyAddress() {
    // Converts the geocoded address for the form; before any address arrives, geoCodedAddress is
    // null.
    MCMAddressModel address = AddressHelper.getAddressFromGeocode(geoCodedAddress);
    navigator.navigateToAddressForm(address, 3);
  }

  @Override
  public void returnToAddressManagement() {
    navigator.goBack();
  }

  @Override
  public void onGetCurrentLocation(Location location) {
    if (view.isActive()) {
      if (location != null) {
        view.populateLocation(location);

        // After one fix, updates stop; only the address callback ends loading.
        locationService.disableLocationUpdates();
        this.location = location;
      } else {
        // A null fix means no location; the dialog is requested unless the user was already sent
        // to settings.
        if (!view.isShowSettingLocation()) {
          view.requestEnableLocation();
        }
      }
    }
  }

  @Override
  public void onGetCurrentAddress(Address address) {
    if (view.isActive()) {
      geoCodedAddress = address;
      //stopping timeout
      cancelTimeoutToGetLocation();

      view.populateAddress(address);
      view.setLoadingIndicator(false);
    }
  }

  @Override
  public void onErrorGettingAddress(ErrorResponse errorResponse) {
    if (view.isActive()) {
      onErrorGettingLocation("Error getting address: " + errorResponse);
    }
  }

  @Override
  public void onErrorGettingLocation(String failureMessage) {
    Timber.e(failureMessage);
    view.setLoadingIndicator(false);
    cancelTimeoutToGetLocation();

    navigator.launchAlertDialog(R.string.mc_error_location_msg, R.string.mc_error_location_title, R.string.mc_ok, -1,
        new AlertDialogFragment.AlertDialogListener() {
          @Override
          public void onPositiveButton()
          {
            navigator.goBack();
          }

          @Override
          public void onNegativeButton()
          {
            navigator.goBack();
          }
        });
  }

  @Override
  public void onLocationDisabled() {
    if (view.isActive()) {
      cancelTimeoutToGetLocation();
      view.setLoadingIndicator(false);
      view.requestEnableLocation();
    }
  }
}
