/*
 * Runs the payment step of checkout by watching which URLs the payment WebView visits. start()
 * loads the supplied HTML form. The first page-finished event triggers the card-type injection,
 * and later ones only end the loading unless a payment is being processed. A URL containing the
 * failure path sends the user to the payment error screen at page start. A URL containing the
 * success path is intercepted before it loads and posted to the payment data source, whose
 * callback navigates to success or error. The reTry and doProcessPayment flags are the state
 * shared by these callbacks.
 */
package fr.mivaro.mcommercelib.presentation.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;
import fr.mivaro.mcommercelib.data.source.PaymentDataSource;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import timber.log.Timber;

public class PaymentPresenter implements PaymentContract.Presenter {

    private static final String TAG = "PaymentPresenter";

    private static final String FORM_URL_PATTERN_PROD = "cgis-payment/prod/callpayment";

    private static final String FORM_URL_PATTERN = "cgis-payment-scellius/prod/callpayment";

    /**
     * Matched with contains, so any URL holding this path counts, wherever it appears.
     */
    private static final String FAILURE_URL_PATTERN = "/post-payment/cancel";

    private static final String SUCCESS_URL_PATTERN = "/post-payment/occ-confirmation";


    private final PaymentContract.View view;

    private final String paymentForm;

    private final BaseNavigator navigator;

    private final CartModel cart;

    private final PaymentDataSource paymentDataSource;

    private final MCMBehaviourDelegate behaviourDelegate;

    private String cardType;

    /**
     * To break infinite loop
     */
    private boolean reTry = true;

    public PaymentPresenter(@NonNull PaymentContract.View view, @NonNull String paymentForm,
                            @NonNull CartModel cart, @NonNull String cardType, @NonNull BaseNavigator navigator, @NonNull PaymentDataSource paymentDataSource,
                            @NonNull MCMBehaviourDelegate behaviourDelegate) {

        this.view = view;
        this.paymentForm = paymentForm;
        this.navigator = navigator;
        this.paymentDataSource = paymentDataSource;
        this.cart = cart;
        this.cardType = cardType;
        this.behaviourDelegate = behaviourDelegate;
        // Registering here gives the view its presenter before its onCreateView calls start().
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.populatePaymentForm(paymentForm);
    }

    @Override
    public void onPageStarted(String url) {
        Log.d(TAG, "onPageStarted");
        if (view.isActive()) {
            // Failure is detected when the page starts, before it renders; any other URL shows the
            // loading indicator.
            if (url.contains(FAILURE_URL_PATTERN)) {
                //handler for payment failed
                view.setLoadingIndicator(false);
                navigator.navigateToErrorPayment();

            } else {
                view.setLoadingIndicator(true);
            }
        }
    }

    /**
     * Wait for the page to be loaded, then insert some additional fields into the Payment Form and submit it
     */

    @Override
    public void onPageFinished(String url) {
        Log.d(TAG, "onPageFinished");
        if (view.isActive()) {
            // The first finished page, which is the form loaded by start(), is the only one that
            // gets the injected fields and is submitted. reTry then stays false for the
            // presenter's lifetime, so the submit never repeats.
            if (reTry) {
                reTry = false;
                view.escapeCardPaymentForm(cardType);
            } else {
                // While a success URL is being processed, loading stays on until the payment
                // callback ends it.
                if (!doProcessPayment) {
                    view.setLoadingIndicator(false);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url, boolean defaultBehaviourCode, Context context) {

        // Example: a URL ending in /post-payment/occ-confirmation?x=1 contains the pattern, so
        // processPayment starts and true is returned, which keeps the WebView from loading that
        // page.
        if (url.contains(SUCCESS_URL_PATTERN)) {
            //handler for payment succeeded
            processPayment(url);
            defaultBehaviourCode = true;
        }
        return defaultBehaviourCode;
    }

    /**
     * Open camera to scan card
     */
    @Override
    public void openScanPay() {
        Timber.tag("Scanpay").i("btnOuvrirScanpay clicked");
        // 3 is the same value that PaymentFragment.onActivityResult checks as the request code.
        navigator.openScanPay(3);
    }

    /**
     * Close payment screen without catching payment
     */
    @Override
    public void closeCart() {
        navigator.closeCartCheckout();
    }

    /**
     * Navigate to last page
     */
    @Override
    public void goBack() {
        navigator.goBack();
    }

    /**
     * Navigate to home fragement
     */
    @Override
    public void goHome() {
        behaviourDelegate.returnHomeFragment();
    }

    /**
     * Set by processPayment and never reset, so once a success URL is seen, onPageFinished no
     * longer clears the loading indicator.
     */
    boolean doProcessPayment = false;

    private void processPayment(String url) {

        doProcessPayment = true;
        view.setLoadingIndicator(true);
        // The URL is handed to the data source as is. Both callbacks change the view or navigate
        // only while the view is still attached.
        paymentDataSource.processPayment(url, new PaymentDataSource.ProcessPaymentCallback() {
            @Override
            public void onPaymentSuccessful(PaymentResponse paymentResponse) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    navigator.navigateToSuccessPayment(paymentResponse, cart);
                }
            }

            @Override
            public void onPaymentFailure(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    navigator.navigateToErrorPayment();
                }
            }
        });
    }
}
