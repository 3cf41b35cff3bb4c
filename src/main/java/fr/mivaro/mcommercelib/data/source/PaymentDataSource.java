/*
 * Declares a single asynchronous payment step keyed by the current site uid; the outcome arrives
 * as a PaymentResponse or an ErrorResponse through ProcessPaymentCallback.
 */
package fr.mivaro.mcommercelib.data.source;

import android.support.annotation.NonNull;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;

public interface PaymentDataSource {

    interface ProcessPaymentCallback {

        void onPaymentSuccessful(PaymentResponse paymentResponse);

        void onPaymentFailure(ErrorResponse error);
    }

    void processPayment(@NonNull String currentSiteUid, @NonNull ProcessPaymentCallback callback);

}
