package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.v4.app.Fragment;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface CartSummaryContract {

    /**
     * Implemented by the cart fragment. The presenter calls isActive before touching the view from
     * asynchronous data callbacks, so an implementation must return false once it is detached.
     * Otherwise late results would update a view that is gone.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Checks if the fragment is added
         *
         * @return true if is added, false if not
         */
        boolean isActive();

        /**
         * Populates the views with the cart data.
         *
         * @param cart model
         */
        void populateCart(CartModel cart);

        /**
         * Error callback when the cart cannot be loaded correctly
         *
         * @param msg error message
         */
        void onErrorLoadingCart(String msg);

        /**
         * Sets the loading state
         *
         * @param active loading
         */
        void setLoadingIndicator(boolean active);

        /**
         * Updates the voucher status
         *
         * @param voucher model
         */
        void populateVoucher(Voucher voucher);

        /**
         * Updates the voucher status with default value
         */
        void populateNoVoucher();

        /**
         * Shows an alert that the user has no products on its cart
         */
        void showAlertNoProductsOnCart();

        /**
         * Shows an alert that the user has not logged in the app yet.
         */
        void showAlertNotLoggedIn();

        /**
         * Updates the view on success applying voucher
         * @param voucherCode voucher code
         */
        void onVoucherSuccessfullyApplied(String voucherCode);

        /**
         * Updates the view on error applying voucher
         * @param msg error message
         */
        void onErrorSettingVoucher(String msg);

        /**
         * Updates the view when the voucher was deleted
         * @param voucher code
         */
        void onVoucherDeleted(String voucher);

        /**
         * Updates the view when the voucher cannot be deleted
         * @param msg error message
         */
        void onErrorDeletingVoucher(String msg);

        /**
         * Updates the view when the user has applied a wrong voucher code
         * @param voucher
         */
        void onApplyingWrongVoucher(String voucher);

        /**
         * Updates the view when the vouchers cannot be retrieved
         * @param msg error message
         */
        void onErrorGettingVouchers(String msg);
    }

    /**
     * start() reloads the cart every time. On tablets it also reloads vouchers first when the user
     * is logged in. addNewVoucher and continueCheckout only go ahead when the loaded cart has
     * units and the user is logged in; otherwise the view shows an alert. deleteVoucher does
     * nothing unless a voucher is known.
     */
    interface Presenter extends BasePresenter {

        /**
         * Updates the quantity of a product
         *
         * @param product model
         * @param quantity
         */
        void updateQuantityOfProduct(OrdersEntryModel.OrderEntryModel product, int quantity);

        /**
         * Deletes a product from the cart
         *
         * @param product model
         *
         * @param quantity
         */
        void deleteProduct(OrdersEntryModel.OrderEntryModel product, int quantity);

        /**
         * Shows the product details
         *
         * @param productCode id
         */
        void showProductDetails(String productCode);

        /**
         * Goes to the delivery info screen
         */
        void openDeliveryInfoScreen();

        /**
         * Starts the checkout process
         */
        void continueCheckout();

        /**
         * Closes the cart view
         */
        void closeCart();

        /**
         * Opens the error screen
         */
        void openErrorScreen();

        /**
         * Shows the error screen
         */
        void showErrorScreen();

        /**
         * Checks if the user is logged in the app
         */
        boolean isUserLoggedIn();

        /**
         * Shows the user the popup to log in
         */
        void launchLoginDialog();

        /**
         * Goes to the home fragment
         */
        void goHome();

        /**
         * Validates a new voucher
         * @param voucher code
         */
        void validateVoucher(String voucher);

        /**
         * Deletes a voucher
         */
        void deleteVoucher();

        /**
         * Fetch for the user vouchers
         */
        void reloadVouchers();

        /**
         * Edits the user voucher
         *
         * @param voucher model
         * @param caller fragment
         */
        void editVoucher(Voucher voucher, Fragment caller);

        /**
         * Adds a new voucher
         *
         * @param caller fragment
         */
        void addNewVoucher(Fragment caller);
    }
}
