package fr.mivaro.mcommercelib.presentation.addresses;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * Class containing the interface of the UI
 *
 */
public interface AddressesContract
{
    /**
     * Implemented by the fragment. isActive and setLoadingIndicator are redeclared from BaseView
     * only to document them.
     */
    interface View extends BaseView<Presenter>
    {
        /**
         * Checks if the fragment is visible
         *
         * @return true if the fragment is visible, otherwise false
         */
        @Override
        boolean isActive();

        /**
         * Populate the layout with the endCustomer Address
         *
         * @param deliveryAddress The Address used to populate the layout
         */
        void populateDeliveryAddress(MCMAddressModel deliveryAddress);

        /**
         * Populate the layout with the endCustomer Address
         *
         * @param billingAddress The Address used to populate the layout
         */
        void populateBillingAddress(MCMAddressModel billingAddress);

        /**
         * In the fragment, persist false makes the geocoded address the selected one, and persist
         * true keeps the current selection. It only has an effect on tablets.
         */
        void populateCurrentLocationAddress(MCMAddressModel geocodeAddress, boolean persist);

        /**
         * Set the {@link android.view.View#VISIBLE} or {@link android.view.View#GONE} state of the fragment.
         *
         * @param active State of the fragment and progress dialog
         */
        @Override
        void setLoadingIndicator(boolean active);

        /**
         * Show an alert letting the user know that the billing address is mandatory
         */
        void showBillingAddressMandatoryAlert();
    }

    /**
     * Receives the user actions from the view. The view calls isBillingAddressAvailable while
     * setting up its default state.
     */
    interface Presenter extends BasePresenter
    {
        /**
         * Create a new Address
         */
        void createNewDeliveryAddress();

        /**
         * Create a new GeocodeAddress
         */
        void createNewGeoCodeAddress();

        /**
         * Call to modify the Address
         */
        void modifyDeliveryAddress();

        /**
         * Call to modify the Address
         */
        void modifyGeocodeAddress();

        /**
         * Call to continue the checkout with the Address
         */
        void continueCheckoutWithDeliveryAddress();

        /**
         * Continues checkout with the geocoded address instead of the delivery address.
         */
        void continueCheckoutWithGeocodeAddress();

        /**
         * Create a new billing Address
         */
        void createNewBillingAddress();

        /**
         * Call to modify the billing Address
         */
        void modifyBillingAddress();

        /**
         * Set if the billing Address should be the same as the delivery Address
         *
         * @param isSame True if the billing Address is the same as delivery, otherwise false
         */
        void setSameBillingAddressAsDelivery(boolean isSame);


        /**
         * Verify if the billing Address is available or not
         *
         * @return true if the billing Address is available, otherwise false
         */
        boolean isBillingAddressAvailable();

        /**
         * Call for the Activity to be closed
         */
        void closeCart();

        /**
         * Go back
         */
        void goBack();

        /**
         * Go home
         */
        void goHome();
    }
}
