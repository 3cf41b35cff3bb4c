/*
 * Declares the screen changes and dialogs that presentation code asks for, covering cart,
 * checkout, payment, orders, products, vouchers, addresses and error screens. Callers hold this
 * interface and name the destination with its data; the implementing class decides how each screen
 * is shown.
 */
package fr.mivaro.mcommercelib.presentation;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

public interface BaseNavigator {

    void navigateToRegisterScreen();

    void navigateToErrorScreen();

    void navigateToErrorScreenFromSimplifiedCart();

    void navigateToErrorPayment();

    void navigateToMyOrders();

    void navigateToLoginScreen();

    void navigateToOrderDetail(OrderHistory selectedOrder);

    void navigateToCartValidation();

    void navigateToCartSimplifiedFragment();

    void navigateToEmptyCartSimplifiedFragment();

    void navigateToCostDetails(CartModel cartModel);

    void navigateToProductDetails(String partNumber);

    void navigateToProductDetailsNoCartBar(String partNumber);

    /**
     * All four texts are string resource ids, not strings; the listener is handed on together with
     * them for the AlertDialogFragment.
     */
    void launchAlertDialog(@StringRes int messageId, @StringRes int errorTextId, @StringRes int okTextId, @StringRes int cancelTextId, AlertDialogFragment.AlertDialogListener listener);

    void navigateToRecapScreen();

    /**
     * The only method here that takes a Context from the caller.
     */
    void navigateToCartSummary(Context context);

    void launchOrderEmail();

    /**
     * Takes the order id, the cart and a URL for the error case.
     */
    void navigateToPaymentScreen(String orderId, CartModel cartModel, String error_url);

    void navigateToSuccessPayment(PaymentResponse paymentResponse, CartModel cartModel);

    void loadEmptyCart();

    void navigateToReentryConnexion();

    void closeCartCheckout();

    void showErrorInternetConnection();

    void navigateToProductsList(MCMProductsQuery productsQueryInfo);

    void returnHome();

    void navigateToCartDetails();

    void navigateToImageFullScreen(ProductModel product, int position);

    void navigateToURL(String url);

    void goBack();

    void returnMainMenu();

    /**
     * targetFragment is the fragment the voucher screen is opened for; the edit variant also
     * carries the voucher to edit.
     */
    void navigateToAddNewVoucher(Fragment targetFragment);

    void navigateToEditVoucher(Voucher voucher, Fragment targetFragment);

    void navigateToCurrentLocationScreen();

    void navigateToDeliveryInfoScreen();

    void navigateToCatalogById(String catalogId);

    void navigateToErrorScreenWithBackStack();

    /**
     * addressIndex comes with the address, as in showSuggestedAddresses.
     */
    void navigateToAddressForm(MCMAddressModel address, int addressIndex);

    void openScanPay(int actionRequestCode);

    void navigateToCategories();

    void returnToAddressManagement();

    void navigateToAddressManager();

    /**
     * Receives the entered address, its index and a validation result of the same
     * AddressValidation type that ApiService.validateAddress returns.
     */
    void showSuggestedAddresses(MCMAddressModel address, AddressValidation validation, int addressIndex);
}
