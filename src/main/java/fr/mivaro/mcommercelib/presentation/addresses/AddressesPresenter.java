/*
 * Shows the stored delivery, current-location and billing addresses, and runs checkout by chaining
 * asynchronous cart calls. The addresses come from the AddressDataSource. On start, if no delivery
 * address is stored, one is copied from the cart. A continue action starts the chain: assign the
 * delivery address, then the billing address, then fetch delivery modes, then assign the first
 * mode, then open cart validation. Each step starts from the previous step's success callback. The
 * isSameBillingAddress flag is set by the view and read later in the chain. It decides which
 * billing address is sent and whether checkout may start at all.
 */
package fr.mivaro.mcommercelib.presentation.addresses;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.DeliveryMode;
import com.hybris.mobile.lib.commerce.data.user.Address;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import java.util.List;

import timber.log.Timber;

public class AddressesPresenter implements AddressesContract.Presenter {
    @NonNull
    private final CartDataSource cartDataSource;
    @NonNull
    private final AddressesContract.View view;
    @NonNull
    private final AddressDataSource addressDataSource;
    @NonNull
    private final BaseNavigator navigator;
    @NonNull
    private final MCMBehaviourDelegate behaviourDelegate;

    /**
     * Starts true, so until the view says otherwise the delivery address is also sent as billing
     * and checkToContinue never blocks.
     */
    private boolean isSameBillingAddress = true;

    /**
     * Instantiates a new AddressesPresenter.
     *
     * @param addressesView the addresses view
     * @param cartDataSource the cart data source
     * @param addressDataSource the address data source
     */
    public AddressesPresenter(@NonNull AddressesContract.View addressesView,
                              @NonNull CartDataSource cartDataSource,
                              @NonNull AddressDataSource addressDataSource,
                              @NonNull BaseNavigator navigator,
                              @NonNull MCMBehaviourDelegate behaviourDelegate) {
        this.view = addressesView;
        this.cartDataSource = cartDataSource;
        this.addressDataSource = addressDataSource;
        this.navigator = navigator;
        this.behaviourDelegate = behaviourDelegate;
        // The view gets this presenter here, so building the presenter is enough to connect both
        // sides.
        addressesView.setPresenter(this);
    }
    @Override
    public void start() {
        // The cart lookup runs only when no delivery address is stored. populateAddresses still
        // runs at once with what is stored, and runs again from the callback once a cart address
        // has been saved.
        if (addressDataSource.getDeliveryAddress() == null){
            getDefaultAddress();
        }
        populateAddresses();
    }

    /**
     * Getting default address from cart because none have been added still
     */
    private void getDefaultAddress() {
        view.setLoadingIndicator(true);
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {
                // The cart may arrive after the view is gone; an inactive view gets no updates at
                // all, including the indicator.
                if(view.isActive()) {
                    // If the cart has no delivery address, nothing is stored and only the
                    // indicator is turned off.
                    if (cart != null && cart.getDeliveryAddress() != null) {
                        // Storing the converted cart address means later start calls find a
                        // delivery address and skip this lookup.
                        MCMAddressModel address = AddressHelper.getAddressModelFromHybris(cart.getDeliveryAddress());
                        addressDataSource.setDeliveryAddress(address);
                        populateAddresses();
                    }
                    view.setLoadingIndicator(false);
                }
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                view.setLoadingIndicator(false);
                // Handling of the error is left to ErrorHelper with the navigator; the result of
                // processError is not used here.
                ErrorHelper.processError(error, (navigator));
            }
        });
    }

    /**
     * Populating addresses according to who has been added to the datasource
     */
    private void populateAddresses() {
        // All three addresses are read fresh on each call, and a section is filled only when its
        // address is non-null; otherwise the view keeps what it shows.
        MCMAddressModel geocodeAddress = addressDataSource.getGeocodedAddress();
        MCMAddressModel deliveryAddress = addressDataSource.getDeliveryAddress();
        MCMAddressModel billingAddress = addressDataSource.getBillingAddress();

        if (deliveryAddress != null) {
            view.populateDeliveryAddress(deliveryAddress);
        }

        if (geocodeAddress != null) {
            // The current-location section is also told whether the delivery address counts as
            // selected.
            view.populateCurrentLocationAddress(geocodeAddress, isDeliveryAddressSelected());
        }

        if (billingAddress != null) {
            view.populateBillingAddress(billingAddress);
        }
    }

    /**
     * True unless the data source reports 2 as the last added address type; both operands make the
     * same check.
     */
    private boolean isDeliveryAddressSelected(){
        return ((addressDataSource.getLastAddedAddressType() != 2) && (addressDataSource.getLastAddedAddressType() != 2));
    }

    @Override
    public void closeCart(){
        navigator.closeCartCheckout();
    }

    /**
     * Set chosen address to the cart to continue checkout
     */
    @Override
    public void continueCheckoutWithDeliveryAddress(){
        // Both continue actions go through setDeliveryAddressToCart and differ only in which
        // stored address is sent.
        setDeliveryAddressToCart(addressDataSource.getDeliveryAddress());
    }

    @Override
    public void continueCheckoutWithGeocodeAddress(){
        setDeliveryAddressToCart(addressDataSource.getGeocodedAddress());
    }

    @Override
    public void setSameBillingAddressAsDelivery(boolean isSameBillingAddress) {
        // Only the flag is stored; it takes effect at the next continue, in checkToContinue and in
        // the billing choice after delivery is assigned.
        this.isSameBillingAddress = isSameBillingAddress;
    }

    @Override
    public void goBack() {
        navigator.goBack();
    }

    @Override
    public void goHome() {
        behaviourDelegate.returnHomeFragment();
    }

    @Override
    public boolean isBillingAddressAvailable() {
        return addressDataSource.getBillingAddress() != null;
    }

    /**
     * Set delivery address to the cart that was created in the datasource
     */
    private void setDeliveryAddressToCart(final MCMAddressModel address){
        // If a separate billing address is required but missing, nothing is sent and the view
        // shows an alert instead.
        if (checkToContinue()) {
            // The indicator stays on across the whole chain of delivery, billing, delivery-mode
            // lookup and mode assignment. It is turned off at the end of the chain or by an error
            // handler.
            view.setLoadingIndicator(true);
            cartDataSource.assignDeliveryAddressToCart(AddressHelper.getHybrisAddress(address), new CartDataSource.AssignAddressToCartCallback() {
                @Override
                public void onAddressAssigned(Address resultAddress) {
                    // Example: if billing address B is stored and the flag is false, B is sent. If
                    // the flag is true or no billing address is stored, the address just assigned
                    // as delivery is sent as billing too.
                    if (addressDataSource.getBillingAddress() != null && !isSameBillingAddress) {
                        setBillingAddressToCart(addressDataSource.getBillingAddress());
                    } else {
                        setBillingAddressToCart(address);
                    }

                }

                @Override
                public void onErrorAssigningAddress(ErrorResponse error) {
                    if (view.isActive()) {
                        view.setLoadingIndicator(false);
                        // When processError returns false, the error is also written to the log.
                        if (!ErrorHelper.processError(error, navigator)) {
                            Timber.e("setDeliveryAddressToCart onError: %s", error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set billing address to the cart that was created in the datasource
     */
    private void setBillingAddressToCart(final MCMAddressModel address) {
        cartDataSource.assignBillingAddressToCart(AddressHelper.getHybrisAddress(address), new CartDataSource.AssignAddressToCartCallback() {
            @Override
            public void onAddressAssigned(Address address) {
                // Billing success moves the chain on to delivery modes without touching the view,
                // so the indicator stays on.
                getDeliveryModes();
            }
            @Override
            public void onErrorAssigningAddress(ErrorResponse error){
                if (view.isActive()){
                    view.setLoadingIndicator(false);
                    if(!ErrorHelper.processError(error, navigator)){
                        Timber.e("setBillingAddressToCart onError: %s", error);
                    }
                }
            }
        });
    }

    /**
     * Getting delivery modes to set it directly into the cart since one has to be chosen to continue the checkout process
     */
    private void getDeliveryModes() {
        cartDataSource.getDeliveryModesForCart(new CartDataSource.GetDeliveryModesCallback() {
            @Override
            public void onGetDeliveryModes(List<DeliveryMode> deliveryModes) {
                // The first mode returned is assigned with no user choice. If the list is null or
                // empty, the chain stops here: the indicator goes off and no navigation happens.
                if (deliveryModes != null && !deliveryModes.isEmpty()){
                    setDeliveryMode(deliveryModes.get(0).getCode());
                }
                else if (view.isActive()){
                    view.setLoadingIndicator(false);
                }
            }

            @Override
            public void onErrorGettingDeliveryModes(ErrorResponse error) {
                if(view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(error, navigator)) {
                        Timber.e("getDeliveryModes onError: %s", error);
                    }
                }

            }
        });

    }

    /**
     * Just setting the delivery mode and then navigate to the cart validation screen
     */
    private void setDeliveryMode(String deliveryModeCode) {

        cartDataSource.setDeliveryModeForCart(deliveryModeCode, new CartDataSource.AssignDeliveryModeCallback() {
            @Override
            public void onDeliveryModeAssigned(String deliveryModeId) {
                if(view.isActive()) {
                    view.setLoadingIndicator(false);
                    // Cart validation opens only after a delivery mode has been assigned and the
                    // view is still active.
                    navigator.navigateToCartValidation();
                }
            }

            @Override
            public void onErrorAssigningDeliveryMode(ErrorResponse error) {
                if(view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(error, navigator)) {
                        Timber.e("setDeliveryMode onError: %s", error);
                    }
                }
            }
        });
    }

    /**
     * Check billing address if it has not yet been added and is needed
     */
    private boolean checkToContinue() {
        boolean canContinue = true;
        // Example: if the flag is false and no billing address is stored, the alert is shown and
        // false is returned. In every other combination checkout may proceed.
        if (addressDataSource.getBillingAddress() == null && !isSameBillingAddress){
            view.showBillingAddressMandatoryAlert();
            canContinue = false;
        }
        return canContinue;
    }

    @Override
    public void createNewGeoCodeAddress() {
        navigator.navigateToCurrentLocationScreen();
    }

    @Override
    public void createNewDeliveryAddress() {
        // Creating a delivery or a billing address both start the form from
        // AddressHelper.getCCUAddress. The two differ only in the integer passed to
        // navigateToAddressForm.
        MCMAddressModel address = AddressHelper.getCCUAddress();
        navigator.navigateToAddressForm(address, 0);
    }

    @Override
    public void createNewBillingAddress() {
        MCMAddressModel address = AddressHelper.getCCUAddress();
        navigator.navigateToAddressForm(address, 4);
    }

    @Override
    public void modifyGeocodeAddress() {
        // Each modify action passes the currently stored address to the form, each with its own
        // integer.
        navigator.navigateToAddressForm(addressDataSource.getGeocodedAddress(),3);
    }

    @Override
    public void modifyBillingAddress() {
        navigator.navigateToAddressForm(addressDataSource.getBillingAddress(),5);
    }

    @Override
    public void modifyDeliveryAddress() {
            navigator.navigateToAddressForm(addressDataSource.getDeliveryAddress(), 1);
    }

}
