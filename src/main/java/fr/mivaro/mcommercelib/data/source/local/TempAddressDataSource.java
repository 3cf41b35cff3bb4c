/*
 * Holds the addresses picked during checkout in memory as a process-wide singleton, and validates
 * addresses against the Mascadia service through AddressHelper. The setters store a new
 * MCMAddressModel built from the argument and record which kind was added last. The getters return
 * the stored object itself. Until reset is called, every caller shares the same instance and its
 * addresses.
 */
package fr.mivaro.mcommercelib.data.source.local;

import android.content.Context;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.helper.AddressValidationHelper;
import fr.mivaro.mcommercelib.network.NetworkManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TempAddressDataSource implements AddressDataSource {

    /**
     * Created by the first getInstance call and cleared only by reset.
     */
    private static TempAddressDataSource INSTANCE;
    private final Context context;

    private MCMAddressModel geocodedAddress = null;
    private MCMAddressModel newAddress = null;
    private MCMAddressModel billingAddress = null;
    /**
     * Set to 0 by setDeliveryAddress and to 2 by setGeocodedAddress. setBillingAddress leaves it
     * unchanged. It is 0 before any setter runs.
     */
    private int latestAddAddressType;

    private TempAddressDataSource(Context context) {
        this.context = context;
    }

    /**
     * Only the context given on the first call after a reset is kept; contexts passed on later
     * calls are ignored.
     */
    public static TempAddressDataSource getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new TempAddressDataSource(context);

        return INSTANCE;
    }

    /**
     * The next getInstance builds a fresh instance whose addresses are all null.
     */
    public static void reset() {
        INSTANCE = null;
    }

    @Override
    public int getLastAddedAddressType() {
        return latestAddAddressType;
    }

    @Override
    public MCMAddressModel getBillingAddress() {
        return billingAddress;
    }

    @Override
    public void setBillingAddress(MCMAddressModel address) {
        // Stores an MCMAddressModel built from the argument, so later changes to the caller's
        // object are not read through this field.
        billingAddress = new MCMAddressModel(address);
    }

    @Override
    public MCMAddressModel getDeliveryAddress() {
        return newAddress;
    }

    @Override
    public void setDeliveryAddress(MCMAddressModel address) {
        newAddress = new MCMAddressModel(address);
        latestAddAddressType = 0;
    }

    @Override
    public MCMAddressModel getGeocodedAddress() {
        return geocodedAddress;
    }

    @Override
    public void setGeocodedAddress(MCMAddressModel address) {
        geocodedAddress = new MCMAddressModel(address);
        latestAddAddressType = 2;
    }

    /**
     * Without a connection it fails at once with the no-internet error and sends no request.
     * Otherwise the model is converted to an uppercased Mascadia address and the request is
     * queued; the callback runs later from Retrofit.
     */
    @Override
    public void validateAddress(MCMAddressModel address, ValidateAddressCallback callback) {
        if (!NetworkManager.isConnectInternet(context)) {
            callback.onError(ErrorResponse.newInstanceNoInternet());
        } else {
            AddressHelper.validateAddress(
                    context,
                    AddressHelper.getMascadiaAddress(address),
                    new Callback<AddressValidation>() {

                        @Override
                        public void onResponse(Call<AddressValidation> call, Response<AddressValidation> response) {
                            // Of the four Mascadia outcomes, only a valid address with options
                            // reaches onValidAddress. The other three all go to onNoValidAddress
                            // with the validation data, so callers cannot tell them apart.
                            AddressValidationHelper.processMascadiaResponse(
                                    response.body(),
                                    new AddressValidationHelper.MascadiaListener() {
                                        @Override
                                        public void onValidAddress(AddressValidation addressValidation) {
                                            callback.onValidAddress(addressValidation);
                                        }

                                        @Override
                                        public void onValidAddressWithoutOptions(AddressValidation addressValidation) {
                                            callback.onNoValidAddress(addressValidation);
                                        }

                                        @Override
                                        public void onInvalidAddressWithOptions(AddressValidation addressValidation) {
                                            callback.onNoValidAddress(addressValidation);
                                        }

                                        @Override
                                        public void onInvalidAddressWithoutOptions(AddressValidation addressValidation) {
                                            callback.onNoValidAddress(addressValidation);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(Call<AddressValidation> call, Throwable t) {
                            Timber.e("Error mascadia: " + t.getLocalizedMessage());
                            // Network or parsing failures are reported with code 0 and the
                            // throwable's message.
                            callback.onError(new ErrorResponse(0, t.getMessage()));
                        }
                    }
            );

        }
    }
}
