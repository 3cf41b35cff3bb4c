package fr.mivaro.mcommercelib.presentation.payment;

import android.content.Context;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * Payment interface
 */

public class PaymentContract {

    /**
     * View side of the payment screen. It shows an HTML form in a web view and can submit that
     * form for a given card type.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * @param paymentForm the HTML payment form to display.
         */
        void populatePaymentForm(String paymentForm);


        /**
         * Escape Payment form by loading escape URL
         */
        void escapeCardPaymentForm(String idCard);
    }

    /**
     * This is package-private, so only classes in this package can implement or refer to the
     * presenter contract.
     */
    interface Presenter extends BasePresenter {
        /**
         * Open camera to scan card
         */
        void openScanPay();

        /**
         * Handle the buy process.
         *
         * @param url the URL page to identify the step in the buy process.
         */
        void onPageStarted(String url);

        /**
         * Called each time the web view finishes loading a page, including pages reached after the
         * form is submitted.
         */
        void onPageFinished(String url);

        /**
         * Give possibility to override the url loading procedure
         *
         * @param url                  the URL requested.
         * @param defaultBehaviourCode the flag for the defautl action behaviour.
         * @param context              the context to open dialogs etc.
         * @return flag to continue the process flow.
         */
        boolean shouldOverrideUrlLoading(String url, boolean defaultBehaviourCode, Context context);

        /**
         * Close payment screen without catching payment
         */
        void closeCart();

        /**
         * Navigate to last page view in navigation stack
         */
        void goBack();

        /**
         * Navigate to Home
         */
        void goHome();
    }
}
