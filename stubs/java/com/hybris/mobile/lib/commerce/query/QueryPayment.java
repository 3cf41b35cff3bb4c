/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The payment details to set on the cart: its billing address. */
package com.hybris.mobile.lib.commerce.query;

import com.hybris.mobile.lib.commerce.data.user.Address;

public class QueryPayment {

    private Address billingAddress;

    public Address getBillingAddress() { return billingAddress; }

    public void setBillingAddress(Address billingAddress) { this.billingAddress = billingAddress; }
}
