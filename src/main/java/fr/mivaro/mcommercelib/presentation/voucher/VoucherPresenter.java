/*
 * Mediates between the voucher screen and the cart data source. start() chooses which state the
 * view shows, while validateVoucher and deleteVoucher send asynchronous cart requests whose
 * callbacks report back to the view. Every callback checks view.isActive() before touching the
 * view, and it turns off the loading indicator only when that check passes. Errors go first to
 * ErrorHelper.processError with the navigator, and the view's own error callback runs only when
 * that returns false. The current voucher is the only mutable state.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

/**
 * The voucher is set at construction and cleared once deleted. A null voucher means the screen opens in the no-voucher
 * state.
 */
public class VoucherPresenter implements VoucherContract.Presenter {

    private final CartDataSource cartDataSource;

    private Voucher voucher;

    private final VoucherContract.View view;

    private final BaseNavigator navigator;


    /**
     * Registers itself with the view as its last step, so the view calls back into a presenter
     * that is fully set up.
     */
    public VoucherPresenter(@Nullable Voucher voucher,
                            @NonNull CartDataSource cartDataSource,
                            @NonNull VoucherContract.View view,
                            @NonNull BaseNavigator navigator) {
        this.voucher = voucher;
        this.cartDataSource = cartDataSource;
        this.view = view;
        this.navigator = navigator;
        this.view.setPresenter(this);
    }

    public VoucherPresenter(@NonNull CartDataSource cartDataSource,
                            @NonNull VoucherContract.View view,
                            @NonNull BaseNavigator navigator) {
        // For a cart with no voucher applied, so start() shows the input state.
        this(null, cartDataSource, view, navigator);
    }

    @Override
    public void start() {
        if (voucher != null) {
            view.populateVoucher(voucher);
        } else {
            view.populateNoVoucher();
        }
    }

    @Override
    public void validateVoucher(String voucherCode) {
        // The code is sent as given; both views reject blank input before calling this.
        view.setLoadingIndicator(true);
        this.cartDataSource.applyVoucherForCart(voucherCode, new CartDataSource.ApplyVoucherForCartCallback() {
            @Override
            public void onVoucherSuccessfullyApplied(String confirmationMessage) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.onVoucherSuccessfullyApplied(confirmationMessage);
                }
            }

            @Override
            public void onWrongVoucher(String errorMessage) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.onApplyingWrongVoucher(errorMessage);
                }
            }

            @Override
            public void onErrorApplyingVoucher(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // When processError returns true, the view's error callback is skipped; only a
                    // false result falls through to onErrorSettingVoucher.
                    if (!ErrorHelper.processError(error, navigator)) {
                        view.onErrorSettingVoucher(error.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void deleteVoucher() {
        // Without a current voucher there is nothing to delete, so the call does nothing and
        // shows no loading indicator.
        if (this.voucher != null) {
            view.setLoadingIndicator(true);
            this.cartDataSource.deleteVoucherForCart(voucher.getVoucherCode(),
                    new CartDataSource.DeleteVoucherForCartCallback() {
                        @Override
                        public void onVoucherDeleted(String confirmationMessage) {
                            // Cleared before the isActive check, so the presenter's state is right
                            // even if the view has gone. A later start() then shows the input
                            // state.
                            voucher = null;
                            if (view.isActive()) {
                                view.setLoadingIndicator(false);
                                view.onVoucherDeleted(confirmationMessage);
                            }
                        }

                        @Override
                        public void onErrorDeletingVoucher(ErrorResponse error) {
                            if (view.isActive()) {
                                view.setLoadingIndicator(false);
                                if (!ErrorHelper.processError(error, navigator)) {
                                    view.onErrorDeletingVoucher(error.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void goBack() {
        this.navigator.goBack();
    }

    @Override
    public void showErrorScreen() {
        this.navigator.navigateToErrorScreen();
    }
}
