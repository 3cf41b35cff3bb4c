/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A placed order: the cart it was made from, its date, status, invoice id and the payment choices
 * form (HTML posting to the payment stand-in of the replacement server). */
package com.hybris.mobile.lib.commerce.data.order;

import java.util.Date;

public class Order extends Cart {

    private final Date created = new Date();
    private String statusDisplay;
    private final String invoiceID;
    private final String paymentChoicesForm;

    public Order(Cart cart, String code, String statusDisplay, String invoiceID, String paymentChoicesForm) {
        super(code, cart.guid, cart.deliveryMode);
        entries = cart.entries;
        appliedVouchers = cart.appliedVouchers;
        deliveryAddress = cart.deliveryAddress;
        paymentInfo = cart.paymentInfo;
        this.statusDisplay = statusDisplay;
        this.invoiceID = invoiceID;
        this.paymentChoicesForm = paymentChoicesForm;
    }

    public Date getCreated() { return created; }

    public String getStatusDisplay() { return statusDisplay; }

    public void setStatusDisplay(String statusDisplay) { this.statusDisplay = statusDisplay; }

    public String getInvoiceID() { return invoiceID; }

    public String getPaymentChoicesForm() { return paymentChoicesForm; }
}
