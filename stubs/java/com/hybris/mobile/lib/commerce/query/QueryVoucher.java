/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A voucher code to apply to or remove from the cart. */
package com.hybris.mobile.lib.commerce.query;

public class QueryVoucher {

    private String voucherId;

    public String getVoucherId() { return voucherId; }

    public void setVoucherId(String voucherId) { this.voucherId = voucherId; }
}
