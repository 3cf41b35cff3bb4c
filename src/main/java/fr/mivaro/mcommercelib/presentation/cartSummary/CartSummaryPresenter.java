/*
 * Drives the cart summary screen. It loads the cart and the cart's vouchers through
 * CartDataSource, pushes the results to the view and sends navigation through BaseNavigator. The
 * cart and voucher fields hold the latest loaded values. addNewVoucher and continueCheckout need a
 * cart that has already been loaded, and deleteVoucher needs a known voucher. Actions that change
 * the cart turn the loading indicator on, then either reload the cart or let the view restart the
 * presenter. Callbacks check view.isActive() before showing a result, so a reply that arrives
 * after the fragment is detached is not displayed.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.MCMTracker;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

import java.util.List;

/**
 * Presents the view of the cart. Sets the data and the callbacks.
 */
public class CartSummaryPresenter implements CartSummaryContract.Presenter {

    private final CartDataSource cartDataSource;
    private final CartSummaryContract.View view;
    private final BaseNavigator navigator;
    private final MCMBehaviourDelegate behaviourDelegate;

    private final MCMTracker tracker;

    /**
     * Replaced by every successful loadCart and still null before the first load; validateContinue
     * reads it.
     */
    private CartModel cart; // cart loaded
    /**
     * Can start from the constructor argument and is then replaced by the first voucher
     * loadVouchers returns; an empty voucher list leaves it unchanged. deleteVoucher deletes this
     * code.
     */
    private Voucher voucher;

    public CartSummaryPresenter(@NonNull CartSummaryContract.View cartView,
                                  @NonNull CartDataSource cartDataSource,
                                  @NonNull BaseNavigator navigator,
                                  @NonNull MCMBehaviourDelegate behaviourDelegate,
                                  @NonNull MCMTracker tracker,
                                  @Nullable Voucher voucher) {
        this.view = cartView;
        this.cartDataSource = cartDataSource;
        this.navigator = navigator;
        this.behaviourDelegate = behaviourDelegate;
        this.tracker = tracker;

        this.voucher = voucher;

        // Registering here gives the view its presenter before the fragment's onResume calls
        // start().
        view.setPresenter(this);
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void start() {

        // Phones only load the cart here, and the fragment asks for vouchers after each
        // populateCart. On tablets the voucher request goes out first, only for a logged-in user,
        // and then the cart request; since both are asynchronous, either one can finish first.
        if (!MCMManager.getInstance().isDeviceTablet()) {
            loadCart();
        }
        else {
            // vouchers
            if (behaviourDelegate.isUserLoggedIn()) {
                loadVouchers();
            }

            loadCart();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        return behaviourDelegate.isUserLoggedIn();
    }

    //////////////////////////////////////////////////////////////////////////

    private void loadVouchers() {
        // vouchers
        cartDataSource.getCartVouchers(new CartDataSource.GetCartVouchersCallback() {
            @Override
            public void onGetVouchers(List<Voucher> vouchers) {
                if (view.isActive()) {
                    // loadVouchers never turns the indicator on itself; this turns off the
                    // indicator that loadCart may have shown.
                    view.setLoadingIndicator(false);
                    if (vouchers != null && vouchers.size() > 0) {
                        // Only the first voucher is shown and kept: for a list [A, B], A is shown
                        // and stored and B is ignored.
                        view.populateVoucher(vouchers.get(0));
                        voucher = vouchers.get(0);
                    }
                    else {
                        // A null list and an empty list are handled the same way.
                        view.populateNoVoucher();
                    }
                }
            }

            @Override
            public void onErrorGettingVouchers(ErrorResponse response) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.onErrorGettingVouchers(response.getMessage());
                }
            }
        });
    }

    private void loadCart() {

        // The indicator is turned off in both callbacks, but only while the view is still active.
        view.setLoadingIndicator(true);

        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {

                // update data
                CartSummaryPresenter.this.cart = cart;

                // The cart field was updated before this check, so later validations use the new
                // data even if the view is gone.
                if (view.isActive()) {

                    view.setLoadingIndicator(false);

                    // A cart with zero total items goes to the empty-cart screen and is never
                    // passed to the view; validateContinue checks getTotalUnitCount, which is a
                    // different counter.
                    if (CartSummaryPresenter.this.cart.getTotalItems() == 0) {
                        navigator.loadEmptyCart();
                    } else {
                        view.populateCart(CartSummaryPresenter.this.cart);
                    }
                }
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse response) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);

                    // processError returns true when it has dealt with the error through the
                    // navigator; only errors it leaves unhandled reach the view.
                    if (!ErrorHelper.processError(response, navigator)) {
                        view.onErrorLoadingCart(response.getMessage());
                    }
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // Navigation

    @Override
    public void openErrorScreen() {
        navigator.navigateToErrorScreen();
    }

    @Override
    public void editVoucher(Voucher voucher, Fragment caller) {
        navigator.navigateToEditVoucher(voucher, caller);
    }

    @Override
    public void addNewVoucher(Fragment caller) {
        // Adding a voucher needs a loaded cart with at least one unit and a logged-in user;
        // otherwise the matching alert is shown.
        if (validateContinue(cart)) {
            navigator.navigateToAddNewVoucher(caller);
        }
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void reloadVouchers() {
        // For a logged-out user nothing is requested and the view is left as it is.
        if (isUserLoggedIn()) {
            loadVouchers();
        }
    }

    @Override
    public void updateQuantityOfProduct(OrdersEntryModel.OrderEntryModel product, int quantity) {

        view.setLoadingIndicator(true);

        cartDataSource.updateProductForCart(product, quantity, new CartDataSource.UpdateProductCallback() {
            @Override
            public void onProductUpdated(CartModification cartModification) {
                // loadCart turns the indicator on again and off when the reload ends. The delegate
                // is then told the quantity added, as reported in the CartModification.
                loadCart();

                // update the cart count
                updateAddCartCount(cartModification.getQuantityAdded().intValue());
            }

            @Override
            public void onErrorUpdatingProduct(ErrorResponse response) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);

                    if (!ErrorHelper.processError(response, navigator)) {
                        // Errors that ErrorHelper does not handle open the generic error screen,
                        // not a message in the view.
                        openErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void showProductDetails(String productCode) {
        navigator.navigateToProductDetailsNoCartBar(productCode);
    }

    @Override
    public void continueCheckout() {
        // After validation, phones go to the recap screen and tablets go to the address manager.
        if (validateContinue(cart)) {

            if (!MCMManager.getInstance().isDeviceTablet()) {
                navigator.navigateToRecapScreen();
            } else {
                navigator.navigateToAddressManager();
            }
        }
    }

    /**
     * Returns true only if the cart has units and the user is logged in; otherwise it shows one
     * alert and returns false. An empty cart with a logged-out user gets only the no-products
     * alert, because that check comes first. diCart is dereferenced, so a cart must already be
     * loaded.
     */
    private boolean validateContinue(CartModel diCart) {
        // disallow 0 product cart
        if (diCart.getTotalUnitCount() == 0) {
            view.showAlertNoProductsOnCart();
        }

        // login validation
        else if (!isUserLoggedIn()) {
            view.showAlertNotLoggedIn();
        }

        else {
            return true;
        }

        return false;
    }

    @Override
    public void launchLoginDialog() {
        // track
        tracker.trackLoginDialog();

        // show
        navigator.launchAlertDialog(R.string.mc_access_description, R.string.mc_access_title, R.string.mc_access_inscription, R.string.mc_access_connexion, new AlertDialogFragment.AlertDialogListener() {
            // The positive button opens registration and the negative button opens login.
            @Override
            public void onPositiveButton() {
                navigator.navigateToRegisterScreen();
            }

            @Override
            public void onNegativeButton() {
                navigator.navigateToLoginScreen();
            }
        });
    }

    @Override
    public void goHome() {
        behaviourDelegate.returnHomeFragment();
    }

    @Override
    public void validateVoucher(String voucherCode) {

        view.setLoadingIndicator(true);

        cartDataSource.applyVoucherForCart(voucherCode, new CartDataSource.ApplyVoucherForCartCallback() {
            @Override
            public void onVoucherSuccessfullyApplied(String voucher) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // The view then restarts the presenter so the cart shows the discount. The
                    // valid voucher is tracked only when the view is still active.
                    view.onVoucherSuccessfullyApplied(voucher);
                    MCMManager.getInstance().getTracker().trackValidVoucher();
                }
            }

            @Override
            public void onWrongVoucher(String voucher) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // A rejected code is not an error: the view shows its wrong-voucher text and
                    // the voucher field is left unchanged.
                    view.onApplyingWrongVoucher(voucher);
                }
            }

            @Override
            public void onErrorApplyingVoucher(ErrorResponse response) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(response, navigator)) {
                        view.onErrorSettingVoucher(response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void deleteVoucher() {
        // Without a known voucher this does nothing, not even show the loading indicator.
        if (voucher != null) {

            view.setLoadingIndicator(true);

            cartDataSource.deleteVoucherForCart(voucher.getVoucherCode(), new CartDataSource.DeleteVoucherForCartCallback() {
                @Override
                public void onVoucherDeleted(String voucherCodeDeleted) {
                    if (view.isActive()) {
                        view.setLoadingIndicator(false);
                        // The view resets its voucher text and restarts the presenter to reload
                        // the cart.
                        view.onVoucherDeleted(voucherCodeDeleted);
                    }
                }

                @Override
                public void onErrorDeletingVoucher(ErrorResponse response) {
                    if (view.isActive()) {
                        view.setLoadingIndicator(false);
                        if (!ErrorHelper.processError(response, navigator)) {
                            view.onErrorDeletingVoucher(response.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void openDeliveryInfoScreen() {
        navigator.navigateToDeliveryInfoScreen();
    }

    @Override
    public void deleteProduct(OrdersEntryModel.OrderEntryModel product, int quantity) {

        view.setLoadingIndicator(true);

        cartDataSource.deleteProductForCart(product, quantity, new CartDataSource.DeleteProductCallback() {
            @Override
            public void onProductDeleted(OrdersEntryModel.OrderEntryModel product, int quantity) {
                // Reloads the cart, then reports to the delegate the quantity given by the data
                // source callback, not the quantity that was requested.
                loadCart();

                // update the cart count
                updateDeletedCartCount(quantity);
            }

            @Override
            public void onErrorDeletingProduct(ErrorResponse response) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);

                    if (!ErrorHelper.processError(response, navigator)) {
                        openErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void closeCart() {
        navigator.closeCartCheckout();
    }

    private void updateDeletedCartCount(int deletedQuantity) {
        // Lets the host app update its cart counter by the number of units removed.
        MCMManager.getInstance().getDelegate().onUpdateDeletedCart(deletedQuantity);
    }

    private void updateAddCartCount(int addedQuantity) {
        MCMManager.getInstance().getDelegate().onUpdateAddCart(addedQuantity);
    }

    @Override
    public void showErrorScreen() {
        // Does the same as openErrorScreen; the view calls this one for voucher errors.
        navigator.navigateToErrorScreen();
    }

}
