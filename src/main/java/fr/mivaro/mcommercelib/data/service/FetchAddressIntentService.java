package fr.mivaro.mcommercelib.data.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import de.greenrobot.event.EventBus;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.event.AddressEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Turns the location given in the intent into a postal address with the platform geocoder and
 * posts the result, or the error, as an AddressEvent on the default EventBus.
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * Extra under which GoogleAPILocationService puts the Location to look up.
     */
    public static final String LOCATION_DATA_EXTRA = "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA";

    /** The platform geocoder, made once the service is created. */
    private Geocoder geocoder;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Location location = intent != null ? (Location) intent.getParcelableExtra(LOCATION_DATA_EXTRA) : null;
        if (location == null) {
            post(new AddressEvent(new ErrorResponse(0, "No location provided")));
            return;
        }
        if (!Geocoder.isPresent()) {
            post(new AddressEvent(new ErrorResponse(0, "No geocoder available")));
            return;
        }

        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            Timber.e("Geocoder failed: " + e.getMessage());
        }

        if (addresses == null || addresses.isEmpty()) {
            post(new AddressEvent(new ErrorResponse(0, "No address found")));
        } else {
            post(new AddressEvent(addresses.get(0)));
        }
    }

    private void post(AddressEvent event) {
        EventBus.getDefault().post(event);
    }
}
