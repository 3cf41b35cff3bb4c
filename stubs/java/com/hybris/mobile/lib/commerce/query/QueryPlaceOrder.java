/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * Placing the cart as an order; the terms must be accepted. */
package com.hybris.mobile.lib.commerce.query;

public class QueryPlaceOrder {

    private boolean termsChecked;

    public boolean isTermsChecked() { return termsChecked; }

    public void setTermsChecked(boolean termsChecked) { this.termsChecked = termsChecked; }
}
