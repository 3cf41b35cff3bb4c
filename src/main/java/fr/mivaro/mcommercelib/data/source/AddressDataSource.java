package fr.mivaro.mcommercelib.data.source;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;

/**
 * Holds the addresses being created or edited until they are saved, and checks an address against
 * the server.
 */
public interface AddressDataSource {

    /**
     * Each NEW_ code is even and its EDIT_ counterpart is one higher: delivery 0/1, geocode 2/3,
     * billing 4/5.
     */
    public static final int NEW_DELIVERY_ADDRESS = 0;
    public static final int NEW_GEOCODE_ADDRESS = 2;
    public static final int NEW_BILLING_ADDRESS = 4;


    public static final int EDIT_DELIVERY_ADDRESS = 1;
    public static final int EDIT_GEOCODE_ADDRESS = 3;
    public static final int EDIT_BILLING_ADDRESS = 5;


    public interface ValidateAddressCallback {

        void onValidAddress(AddressValidation addressValidation);

        void onNoValidAddress(AddressValidation addressValidation);

        void onError(ErrorResponse error);

    }

    /**
     * Retrieve edited or added billing address if any
     */
    MCMAddressModel getBillingAddress();

    /**
     * Retrieve edited or added delivery address if any
     */
    MCMAddressModel getDeliveryAddress();

    /**
     * Retrieve edited or added geocoded address if any
     */
    MCMAddressModel getGeocodedAddress();

    /**
     * Set the billing address that is currently edited or added
     */
    void setBillingAddress(MCMAddressModel address );

    /**
     * Set the delivery address that is currently edited or added
     */
    void setDeliveryAddress(MCMAddressModel address);

    /**
     * Set the geocoded address that is currently edited or added
     */
    void setGeocodedAddress(MCMAddressModel address);


    /**
     * Return the last added address to know which address to save.
     * used to chose between delivery address or billing address
     */
    int getLastAddedAddressType();

    /**
     * The outcome comes back through ValidateAddressCallback as valid, not valid, or a request
     * error.
     */
    void validateAddress(MCMAddressModel address, ValidateAddressCallback callback);

}
