/*
 * Runs a payment step by fetching a URL in a background AsyncTask and parsing the body with Gson
 * into a PaymentResponse. The result is reported to the callback as success or failure on the main
 * thread.
 */
package fr.mivaro.mcommercelib.data.source.hybris;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;
import fr.mivaro.mcommercelib.data.source.PaymentDataSource;
import fr.mivaro.mcommercelib.network.NetworkManager;

public class HybrisPaymentDataSource implements PaymentDataSource {

    private static final String TRANSACTION_STATUS_KEY = "transactionStatus";
    private static final String TRANSACTION_ACCEPTED_VALUE = "ACCEPTED";

    private Context context;

    public HybrisPaymentDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void processPayment(@NonNull String url, @NonNull ProcessPaymentCallback callback) {
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        new ProcessPayment(callback).execute(url);
    }

    private class ProcessPayment extends AsyncTask<String, Void, PaymentResponse> {

        private PaymentDataSource.ProcessPaymentCallback callback;

        public ProcessPayment(PaymentDataSource.ProcessPaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        protected PaymentResponse doInBackground(String... strings) {
            String url = strings[0];

            // Runs in doInBackground, off the main thread, so this blocking network read does not
            // stall the UI.
            String jsonText = NetworkManager.getUrlContent(url);

            Gson gson = new Gson();
            PaymentResponse paymentResponse;
            // Malformed JSON becomes null instead of an exception, which sends it down the failure
            // path in onPostExecute.
            try {
                paymentResponse = gson.fromJson(jsonText, PaymentResponse.class);
            } catch (JsonParseException e) {
                paymentResponse = null;
            }

            return paymentResponse;
        }

        @Override
        protected void onPostExecute(PaymentResponse payment) {
            super.onPostExecute(payment);
            // A missing response and one whose isSuccess is false both produce the same
            // ErrorResponse with code 0, so the callback cannot tell them apart.
            if (payment != null && payment.isSuccess()) {
                this.callback.onPaymentSuccessful(payment);
            } else {
                ErrorResponse response = new ErrorResponse(0, "Error processing payment");
                this.callback.onPaymentFailure(response);
            }
        }
    }
}
