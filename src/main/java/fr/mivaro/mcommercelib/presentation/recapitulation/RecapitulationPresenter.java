/*
 * Drives a checkout summary screen: start loads the cart and either shows its entries or opens the
 * empty-cart screen, then picks a delivery address and shows the delivery and billing addresses.
 * The delivery address comes from the address data source's cache, else the cart, else
 * AddressHelper.getCCUAddress(). Each displayed delivery address is sent for validation, and the
 * view receives its status with a running counter. Continuing checkout chains callbacks in order:
 * assign delivery address, assign billing address, fetch delivery modes, set the first mode. Most
 * callbacks check view.isActive() before touching the view, and the presenter keeps the loaded
 * cart, the counter and the same-billing flag as shared state.
 */
package fr.mivaro.mcommercelib.presentation.recapitulation;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.DeliveryMode;
import com.hybris.mobile.lib.commerce.data.user.Address;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import java.util.List;

import timber.log.Timber;

public class RecapitulationPresenter implements RecapitulationContract.Presenter {

    private final RecapitulationContract.View view;

    private final CartDataSource cartDataSource;

    private final AddressDataSource addressDataSource;

    private final BaseNavigator navigator;

    /**
     * Set by the getCart callback and null until that callback runs; placeOrder and showCostsInfo
     * pass this field on as it stands at call time.
     */
    CartModel cart;

    /**
     * Status values handed to view.setAddressStatus by the three outcomes of submitToMascadia.
     */
    public static final String KO = "KO";
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";

    /**
     * Incremented after each submission from populateAddresses and passed as compteur, so the view
     * can pair each status with its request; the first submission sends 0, the next sends 1.
     */
    int count = 0;
    /**
     * While true, populateAddresses overwrites the billing address with the delivery address and
     * checkToContinue does not demand a billing address.
     */
    private boolean isSameBillingAddress = true;

    public RecapitulationPresenter(@NonNull RecapitulationContract.View view, @NonNull CartDataSource cartDataSource,
                                   @NonNull AddressDataSource addressDataSource, @NonNull BaseNavigator navigator) {

        this.view = view;
        this.cartDataSource = cartDataSource;
        this.addressDataSource = addressDataSource;
        this.navigator = navigator;

        // Registers this presenter with the view it drives.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // When no delivery address is cached, getDefaultAddress also calls getCartMergingIfNeeded,
        // so start then issues two cart loads whose callbacks can finish in either order.
        getCart();
        //si l'adresse de livraison n'est pas définie dans le cache, on charge l'adresse par défaut
        if(addressDataSource.getDeliveryAddress() != null){
            populateAddresses(false);
        }else{
            getDefaultAddress();
        }

    }

    public void getCart() {
        view.setLoadingIndicator(true);
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {
                // The field is stored before the isActive check, so a later placeOrder or
                // showCostsInfo sees the cart even if the view was inactive when it arrived.
                RecapitulationPresenter.this.cart = cart;
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);
                // A null cart, null entries or an empty entry list all lead to the empty-cart
                // screen, and the tracking call happens only for a non-empty cart.
                if (RecapitulationPresenter.this.cart != null && RecapitulationPresenter.this.cart.getEntries() != null && RecapitulationPresenter.this.cart.getEntries().size() != 0) {
                    view.populateCart(RecapitulationPresenter.this.cart);
                    sendTag(RecapitulationPresenter.this.cart);
                }else{
                    navigator.loadEmptyCart();
                }


            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }
                view.setLoadingIndicator(false);

                // The generic error screen opens only when ErrorHelper.processError returns false
                // for this error.
                if (!ErrorHelper.processError(error, navigator)) {
                    navigator.navigateToErrorScreen();
                }
            }
        });
    }

    private void sendTag(CartModel cart){
        MCMManager.getInstance().getTracker().trackCartValidation(cart);
    }

    @Override
    public void openErrorScreen() {
        navigator.navigateToErrorScreenWithBackStack();
    }

    @Override
    public void openDeliveryInfoScreen(){

        navigator.navigateToDeliveryInfoScreen();
    }

    @Override
    public boolean isWithCountryOnly(MCMAddressModel deliveryAddress) {
        // True only when line1, street number, postcode and city are each null or blank and the
        // country is non-blank: country "FR" with everything else empty gives true, while all
        // fields blank gives false. A null argument throws NullPointerException.
        return ((deliveryAddress.getLine1() == null || deliveryAddress.getLine1().trim().isEmpty())
                && (deliveryAddress.getStreetNumber() == null || deliveryAddress.getStreetNumber().trim().isEmpty())
                && (deliveryAddress.getPostCode() == null || deliveryAddress.getPostCode().trim().isEmpty())
                && (deliveryAddress.getCity() == null || deliveryAddress.getCity().trim().isEmpty())
                && (deliveryAddress.getCountry() != null && !deliveryAddress.getCountry().trim().isEmpty()));
    }

    private void getDefaultAddress(){
        view.setLoadingIndicator(true);

        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {
                if (!view.isActive()) {
                    return;
                }

                // The cart's address is cached unless it holds only a country; otherwise the
                // helper's address is used if present and not country-only. If neither qualifies,
                // nothing is stored and the delivery address stays null.
                if(cart != null && cart.getDeliveryAddress() != null){
                    MCMAddressModel address = AddressHelper.getAddressModelFromHybris(cart.getDeliveryAddress());
                    if(!isWithCountryOnly(address)) {
                        addressDataSource.setDeliveryAddress(address);
                    }else{
                        if(AddressHelper.getCCUAddress() != null && !isWithCountryOnly(AddressHelper.getCCUAddress() )){
                            addressDataSource.setDeliveryAddress(AddressHelper.getCCUAddress());
                        }
                    }
                }else{
                    if(AddressHelper.getCCUAddress() != null && !isWithCountryOnly(AddressHelper.getCCUAddress())){
                        addressDataSource.setDeliveryAddress(AddressHelper.getCCUAddress());
                    }
                }

                // Runs even when no address was stored, so the view is still told the delivery
                // address is absent and billing is shown as currently cached.
                populateAddresses(false);
                view.setLoadingIndicator(false);
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }
                // On a cart error the screen is still filled from whatever the cache holds before
                // the error is handled.
                populateAddresses(false);
                view.setLoadingIndicator(false);
                if (!ErrorHelper.processError(error, navigator)) {
                    navigator.navigateToErrorScreen();
                }
            }
        });
    }

    /**
     * onAddressAssigned is false on the start paths and true after a billing address has been
     * assigned to the cart; it is only passed through to the view.
     */
    private void populateAddresses(boolean onAddressAssigned) {
        MCMAddressModel addressModel = addressDataSource.getDeliveryAddress();
        view.populateDeliveryAddress(addressModel, onAddressAssigned);
        if(addressModel != null) {
            // Every call, including the one after checkout assignment, sends a fresh validation
            // request with the current counter value.
            submitToMascadia(addressModel, count);
            count++;
            // A null delivery address skips this, so billing is neither validated nor overwritten.
            if (isSameBillingAddress)
                addressDataSource.setBillingAddress(addressModel);
        }
        view.populateBillingAddress(addressDataSource.getBillingAddress());
    }

    @Override
    public void placeOrder(final String cardType) {
        view.setLoadingIndicator(true);
        cartDataSource.placeOrder(new CartDataSource.PlaceOrderCallback() {
            @Override
            public void onOrderSuccessfullyPlaced(String paymentForm) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);
                // Forwards the cart field, which is null if the cart has not loaded yet.
                navigator.navigateToPaymentScreen(paymentForm ,cart, cardType);
            }

            @Override
            public void onErrorPlacingOrder(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);

                if (!ErrorHelper.processError(error, navigator)) {
                    navigator.navigateToErrorScreen();
                }
            }
        });
    }

    @Override
    public void deleteProduct(OrdersEntryModel.OrderEntryModel product, int position) {

    }

    @Override
    public void showCostsInfo() {
        navigator.navigateToCostDetails(cart);
    }

    @Override
    public void setSameBillingAddressAsDelivery(boolean isSameAddress) {
        isSameBillingAddress = isSameAddress;
    }

    @Override
    public boolean isDeliveryAddressAvailable() {
        return addressDataSource.getDeliveryAddress() != null;
    }

    @Override
    public boolean isBillingAddressAvailable() {
        return addressDataSource.getBillingAddress() != null;
    }

    @Override
    public void createNewDeliveryAddress() {

        MCMAddressModel addressModel = AddressHelper.getCCUAddress();
        navigator.navigateToAddressForm(addressModel, 0);
        MCMManager.getInstance().getTracker().trackAddAddress();
    }

    @Override
    public void modifyBillingAddress() {

        navigator.navigateToAddressForm(addressDataSource.getBillingAddress(), 5);
        MCMManager.getInstance().getTracker().trackModifyAddress();
    }

    @Override
    public void modifyDeliveryAddress() {

        navigator.navigateToAddressForm(addressDataSource.getDeliveryAddress(), 1);
        MCMManager.getInstance().getTracker().trackModifyAddress();
    }

    @Override
    public void continueCheckoutWithDeliveryAddress() {

        // The delivery address is read from the cache here; setDeliveryAddressToCart does nothing
        // unless checkToContinue passes.
        setDeliveryAddressToCart(addressDataSource.getDeliveryAddress());
    }

    @Override
    public void closeCart() {
        navigator.closeCartCheckout();
    }

    @Override
    public void goBack() {
        navigator.goBack();
    }

    @Override
    public void goHome() {
    }

    @Override
    public void launchWeb(String URL) {
        navigator.navigateToURL(URL);
    }

    private boolean checkToContinue() {

        // The billing check runs first: with a separate billing address chosen, no billing address
        // and no delivery address, only the billing alert is shown. Returns true only when no
        // alert was shown.
        if (addressDataSource.getBillingAddress() == null && !isSameBillingAddress) {
            view.showBillingAddressMandatoryAlert();
        } else if (addressDataSource.getDeliveryAddress() == null) {
            view.showDeliveryAddressMandatoryAlert();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void submitToMascadia(MCMAddressModel address, final int compteur){
        // Each of the three outcomes hides the loading indicator and reports OK, KO or ERROR with
        // the compteur captured at submission; if the view is inactive, the result is dropped and
        // the indicator is left as is.
        view.setLoadingIndicator(true);
        addressDataSource.validateAddress(address, new AddressDataSource.ValidateAddressCallback() {
            @Override
            public void onValidAddress(AddressValidation addressValidation) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.setAddressStatus(OK, compteur);
                }
            }
            @Override
            public void onNoValidAddress(AddressValidation addressValidation) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.setAddressStatus(KO, compteur);
                }
            }
            @Override
            public void onError(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.setAddressStatus(ERROR, compteur);
                }
            }
        });
    }

    /**
     * The loading indicator shown here stays on through the billing, delivery-mode and
     * mode-assignment steps until one of them ends the chain.
     */
    private void setDeliveryAddressToCart(final MCMAddressModel address) {

        if (checkToContinue()) {
            view.setLoadingIndicator(true);

            cartDataSource.assignDeliveryAddressToCart(AddressHelper.getHybrisAddress(address), new CartDataSource.AssignAddressToCartCallback() {
                @Override
                public void onAddressAssigned(Address resultAddress) {

                    // Replaces the cached delivery address with the one returned by the cart
                    // service; this success path does not check view.isActive().
                    addressDataSource.setDeliveryAddress(AddressHelper.getAddressModelFromHybris(resultAddress));
                    // A separate billing address is used only when one is cached and the user
                    // opted out of reusing delivery; otherwise the address passed in, not
                    // resultAddress, is assigned as billing.
                    if (addressDataSource.getBillingAddress() != null && !isSameBillingAddress) {
                        setBillingAddressToCart(addressDataSource.getBillingAddress());
                    }else{
                        setBillingAddressToCart(address);
                    }
                }

                @Override
                public void onErrorAssigningAddress(ErrorResponse error) {
                    if (!view.isActive()) {
                        return;
                    }

                    view.setLoadingIndicator(false);

                    if (!ErrorHelper.processError(error, navigator)) {
                        Timber.e("setDeliveryAddressToCart onError: %s", error);
                    }
                }
            });
        }
    }

    private void setBillingAddressToCart(MCMAddressModel address) {
        // On success, delivery modes are requested before populateAddresses(true) re-displays the
        // addresses, which triggers another validation and may copy delivery into billing again.
        cartDataSource.assignBillingAddressToCart(AddressHelper.getHybrisAddress(address), new CartDataSource.AssignAddressToCartCallback() {
            @Override
            public void onAddressAssigned(Address resultAddress) {
                getDeliveryModes();
                populateAddresses(true);

            }

            @Override
            public void onErrorAssigningAddress(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);

                if (!ErrorHelper.processError(error, navigator)) {
                    Timber.e("setBillingAddressToCart onError: %s", error);
                }
            }
        });
    }

    private void getDeliveryModes() {
        cartDataSource.getDeliveryModesForCart(new CartDataSource.GetDeliveryModesCallback() {
            @Override
            public void onGetDeliveryModes(List<DeliveryMode> deliveryModes) {
                // The first mode in the list is chosen; an empty or null list ends the chain by
                // hiding the indicator, and no mode is assigned.
                if (deliveryModes != null && !deliveryModes.isEmpty()) {
                    setDeliveryMode(deliveryModes.get(0).getCode());
                } else if (view.isActive()) {
                    view.setLoadingIndicator(false);
                }
            }

            @Override
            public void onErrorGettingDeliveryModes(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);

                if (!ErrorHelper.processError(error, navigator)) {
                    // Errors from the later steps of the chain are only logged when processError
                    // returns false, unlike the cart and order errors, which open the error
                    // screen.
                    Timber.e("getDeliveryModes onError: %s", error);
                }
            }
        });
    }

    /**
     * Last step of the checkout chain; success only hides the loading indicator.
     */
    private void setDeliveryMode(String deliveryModeId) {
        cartDataSource.setDeliveryModeForCart(deliveryModeId, new CartDataSource.AssignDeliveryModeCallback() {
            @Override
            public void onDeliveryModeAssigned(String code) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);

            }

            @Override
            public void onErrorAssigningDeliveryMode(ErrorResponse error) {
                if (!view.isActive()) {
                    return;
                }

                view.setLoadingIndicator(false);

                if (!ErrorHelper.processError(error, navigator)) {
                    Timber.e("setDeliveryMode onError: %s", error);
                }
            }
        });
    }

}
