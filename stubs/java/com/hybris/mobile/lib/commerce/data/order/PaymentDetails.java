/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The payment details of a cart or order: its billing address. */
package com.hybris.mobile.lib.commerce.data.order;

import com.hybris.mobile.lib.commerce.data.user.Address;

import java.io.Serializable;

public class PaymentDetails implements Serializable {

    private final Address billingAddress;

    public PaymentDetails(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public Address getBillingAddress() { return billingAddress; }
}
