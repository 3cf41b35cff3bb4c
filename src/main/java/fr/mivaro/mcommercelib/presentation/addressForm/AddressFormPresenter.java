/*
 * Drives an address entry form: it fills the view from an address model, can prefill it from the
 * device position and its geocoded address, sends the typed address for validation, and stores the
 * result before navigating back. The constructor registers the presenter with the view, and
 * getCurrentLocation registers it with the location service, so location results come back through
 * the On… callback methods. A timeout posted on a Handler races those callbacks: a geocoded
 * address cancels it, and if it fires first it reports a location error. Most callbacks check
 * view.isActive() before touching the view, so results arriving after the form is gone are
 * ignored.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.Title;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.CodesEtMessages;
import fr.mivaro.mcommercelib.data.service.LocationService;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

import timber.log.Timber;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
public class AddressFormPresenter implements AddressFormContract.Presenter, LocationService.OnLocationCallback {
    private final AddressFormContract.View view;
    private final LocationService locationService;
    private AddressDataSource addressDataSource;
    /**
     * Selects where addressCreated stores the result: 0–1 delivery, 2–3 geocoded, 4–5 billing. The
     * view uses the same values to choose its heading.
     */
    private int type;
    /**
     * Cached geocode result. Once set, getCurrentLocation reuses it without a new lookup, and the
     * timeout runnable treats it as success.
     */
    private Address geoCodedAddress;
    /**
     * Set only when validation returned suggestions. start() reads it to flag fields when the form
     * is shown again.
     */
    private AddressValidation addressValidation;
    private Location location;
    /**
     * Handler and runnable are kept together so cancelTimeoutToGetLocation removes exactly the
     * runnable that was posted; each call to getCurrentLocation replaces both.
     */
    private Handler locationTimeoutHandler;
    private Runnable locationTimeoutRunnable;
    private Country selectedCountry;
    private Title selectedTitle;
    /**
     * Timeout in milliseconds for the whole location-plus-geocode lookup, here 15 seconds.
     */
    public static final int DELAY_MILLIS = 15000;
    /**
     * The same instance is overwritten by view.getAddress on every submit and redisplayed by
     * start().
     */
    private MCMAddressModel addressModel;
    private final BaseNavigator navigator;

    public AddressFormPresenter(@NonNull MCMAddressModel address, int type,
                                @NonNull AddressFormContract.View view,
                                @NonNull LocationService locationService,
                                @NonNull AddressDataSource addressDataSource,
                                @NonNull BaseNavigator navigator) {
        this.addressModel = address;
        this.type = type;
        this.view = view;
        this.addressDataSource = addressDataSource;
        this.navigator = navigator;
        // Registering here means the view holds the presenter as soon as it is built; the fragment
        // calls it from onCreateView and onResume.
        this.view.setPresenter(this);
        // Default country is France
        selectedCountry = AddressHelper.FRANCE_COUNTRY;
        this.locationService = locationService;
    }

    @Override
    public void start() {
        if (selectedCountry != null) {
            view.populateCountry(selectedCountry.getName());
        }
        view.populateAddress(addressModel);
        // Non-null only after a suggestion round, so on a first display no validation errors are
        // shown.
        if (addressValidation != null) {
            checkMascadiaErrors(addressValidation.getRetour().getCodesEtMessages());
        }
    }

    @Override
    public void getCurrentLocation() {
        // With a cached geocode the form is refilled immediately, with no loader, timeout or
        // service call.
        if (geoCodedAddress == null) {
            view.setLoadingIndicator(true);
            // The timeout is posted before init, so a callback that init delivers synchronously
            // can already cancel it.
            setTimeoutToGetLocation(DELAY_MILLIS);
            locationService.init(this);
        } else {
            view.populateAddress(AddressHelper.getAddressFromGeocode(geoCodedAddress));
        }
    }

    private void setTimeoutToGetLocation(int delayMillis) {
        locationTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Both checks keep a late timeout harmless: after the fragment is detached, or
                // after an address has arrived, it does nothing.
                if (view.isActive() && geoCodedAddress == null) {
                    onErrorGettingLocation("Error getting location: Timeout");
                }
            }
        };
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        locationTimeoutHandler = new Handler();
        locationTimeoutHandler.postDelayed(locationTimeoutRunnable, delayMillis);
    }

    private void cancelTimeoutToGetLocation() {
        // Guards a cancel that comes before any timeout was ever scheduled.
        if (locationTimeoutHandler != null) {
            locationTimeoutHandler.removeCallbacks(locationTimeoutRunnable);
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void submitToMascadia() {
        view.setLoadingIndicator(true);
        // view.getAddress copies the current form fields into addressModel and returns that same
        // instance, so the callbacks below re-read the form when they save.
        addressDataSource.validateAddress(view.getAddress(addressModel), new AddressDataSource.ValidateAddressCallback() {
            @Override
            public void onValidAddress(AddressValidation addressValidation) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    addressCreated(view.getAddress(addressModel));
                }
            }

            @Override
            public void onNoValidAddress(AddressValidation addressValidation) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    showAddressSuggested(addressValidation);
                }
            }

            // A failed validation request still saves the address exactly as typed, the same as a
            // valid result.
            @Override
            public void onError(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    addressCreated(view.getAddress(addressModel));
                }
            }
        });
    }

    private void addressCreated(MCMAddressModel address) {
        // Example: with type 5, setBillingAddress runs and the navigator returns. A type outside
        // 0–5 stores nothing but still navigates back.
        if (type == 2 || type == 3) {
            addressDataSource.setGeocodedAddress(address);
        } else if (type == 0 || type == 1) {
            addressDataSource.setDeliveryAddress(address);
        } else if (type == 4 || type == 5) {
            addressDataSource.setBillingAddress(address);
        }
        navigator.returnToAddressManagement();
    }

    private void showAddressSuggested(AddressValidation addressValidation) {
        // Kept so that start(), on returning from the suggestions screen, can mark the offending
        // fields.
        this.addressValidation = addressValidation;
        navigator.showSuggestedAddresses(view.getAddress(addressModel), addressValidation, type);
    }

    @Override
    public void setTitle(Title title) {
        selectedTitle = title;
    }

    @Override
    public Title getSelectedTitle() {
        return selectedTitle;
    }

    @Override
    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Reports a missing title through the view and returns whether a title has been chosen.
     */
    public boolean validateTitle() {
        boolean validated = selectedTitle != null;
        if (!validated) {
            view.showTitleError(true);
        } else {
            view.showTitleError(false);
        }
        return validated;
    }

    private void checkMascadiaErrors(CodesEtMessages codes) {
        Timber.d("Ligne4 feu = " + codes.getLigne4().getFeu());
        if (Integer.valueOf(codes.getLigne4().getFeu()) == -1) {
            view.showStreetNumberError(true, R.string.mc_error_numero_feu_lig4_0);
        }
        Timber.d("Ligne6 feu = " + codes.getLigne6().getFeu());
        if (Integer.valueOf(codes.getLigne6().getFeu()) == -1) {
            view.showPostCodeError(true, R.string.mc_error_address_postalcode);
            view.showCityError(true, R.string.mc_error_address_city);
        }
    }

    @Override
    public void onGetCurrentLocation(Location location) {
        if (view.isActive()) {
            // A position alone stops updates and cancels the timeout but keeps the loader on,
            // because the form is filled only when onGetCurrentAddress arrives.
            if (location != null) {
                // We stop location updates
                locationService.disableLocationUpdates();
                this.location = location;
                cancelTimeoutToGetLocation();
            } else if (!view.isShowSettingLocation()) {
                view.requestEnableLocation();
            }
        }
    }

    @Override
    public void onGetCurrentAddress(Address address) {
        if (view.isActive()) {
            geoCodedAddress = address;
            cancelTimeoutToGetLocation();
            // Converts the platform Address into the app's model before filling the fields.
            view.populateAddress(AddressHelper.getAddressFromGeocode(geoCodedAddress));
            view.setLoadingIndicator(false);
        }
    }

    @Override
    public void onErrorGettingLocation(String error) {
        // Unlike the other callbacks this does not check isActive(), because the timeout and
        // onErrorGettingAddress callers have already done so.
        Timber.e(error);
        view.setLoadingIndicator(false);
        cancelTimeoutToGetLocation();
        // Both dialog buttons call goBack, so any location failure leaves the form.
        navigator.launchAlertDialog(
                R.string.mc_error_location_msg,
                R.string.mc_error_location_title,
                R.string.mc_ok,
                -1,
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onPositiveButton() {
                        navigator.goBack();
                    }

                    @Override
                    public void onNegativeButton() {
                        navigator.goBack();
                    }
                }
        );
    }

    /**
     * A failed geocode is reported as a location error if the view is still active.
     */
    @Override
    public void onErrorGettingAddress(ErrorResponse error) {
        if (view.isActive()) {
            onErrorGettingLocation("Error getting address");
        }
    }

    @Override
    public void onLocationDisabled() {
        if (view.isActive()) {
            // The timeout is cancelled here so it cannot also raise an error dialog on top of the
            // enable-location request.
            cancelTimeoutToGetLocation();
            view.setLoadingIndicator(false);
            view.requestEnableLocation();
        }
    }

}
