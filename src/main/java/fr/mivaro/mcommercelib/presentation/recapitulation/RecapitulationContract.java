/*
 * Declares both sides of the order recap screen. View is how the presenter shows loading state,
 * the cart, delivery and billing addresses, missing-address alerts and an address status message
 * with a color. Presenter is what the view calls to delete cart entries, choose, create or submit
 * addresses, place an order with a payment id, open web content, and navigate back, home or to the
 * delivery and error screens. View extends BaseView parameterised with this Presenter, and
 * Presenter extends BasePresenter.
 */
package fr.mivaro.mcommercelib.presentation.recapitulation;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface RecapitulationContract {
    interface View extends BaseView<Presenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void populateCart(CartModel deliveryInfo);

        void populateDeliveryAddress(MCMAddressModel address, boolean isDefaultAddress);

        void populateBillingAddress(MCMAddressModel address);

        void showBillingAddressMandatoryAlert();

        void showDeliveryAddressMandatoryAlert();

        void onErrorLoadingCart(String message);

        void setAddressStatus(String message, int color);
    }

    interface Presenter extends BasePresenter {

        void deleteProduct(OrdersEntryModel.OrderEntryModel orderEntryModel, int remainingQuantity);

        void openDeliveryInfoScreen();

        void openErrorScreen();

        /**
         * Lets the view ask whether a delivery address exists.
         */
        boolean isDeliveryAddressAvailable();

        /**
         * Lets the view ask whether a billing address exists.
         */
        boolean isBillingAddressAvailable();

        void placeOrder(String paymentId);

        void closeCart();

        boolean isWithCountryOnly(MCMAddressModel address);

        void continueCheckoutWithDeliveryAddress();

        void modifyDeliveryAddress();

        void modifyBillingAddress();

        void setSameBillingAddressAsDelivery(boolean b);

        void submitToMascadia(MCMAddressModel address, int addressType);

        void createNewDeliveryAddress();

        void showCostsInfo();

        void launchWeb(String url);

        void goBack();

        void goHome();
    }
}
