/*
 * Defines the two sides of the voucher screen. The View renders whether the cart has a voucher and
 * reports the outcomes of applying or deleting one. The Presenter takes the user's apply and
 * delete requests and handles leaving the screen.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface VoucherContract {

    interface View extends BaseView<Presenter> {

        /**
         * The presenter checks this before touching the view from an asynchronous cart callback.
         */
        boolean isActive();

        void setLoadingIndicator(boolean value);

        void populateVoucher(Voucher voucher);

        void populateNoVoucher();

        void onVoucherSuccessfullyApplied(String voucherCode);

        void onErrorSettingVoucher(String errorMessage);

        void onApplyingWrongVoucher(String adviceMessage);

        void onVoucherDeleted(String confirmationMessage);

        void onErrorDeletingVoucher(String errorMessage);
    }


    interface Presenter extends BasePresenter {

        void validateVoucher(String voucherCode);

        void deleteVoucher();

        void goBack();

        void showErrorScreen();
    }


}
