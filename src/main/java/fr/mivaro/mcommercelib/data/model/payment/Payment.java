/*
 * Forwards a PaymentResponse's order number and payment means; the response passed in must not be
 * null, since each getter dereferences it.
 */
package fr.mivaro.mcommercelib.data.model.payment;

public class Payment {

    private PaymentResponse mPaymentResponse;

    public Payment(final PaymentResponse mPaymentResponse) {
        this.mPaymentResponse = mPaymentResponse;
    }

    public String getCommandNumber() {
        return mPaymentResponse.getCommandNumber();
    }

    public String getPaiymentMeans() {
        return mPaymentResponse.getPaiymentMeans();
    }
}
