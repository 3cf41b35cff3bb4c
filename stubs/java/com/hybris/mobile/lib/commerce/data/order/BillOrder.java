/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The bill of an order: where its invoice is (the replacement server). */
package com.hybris.mobile.lib.commerce.data.order;

public class BillOrder {

    private final String invoiceURL;

    public BillOrder(String invoiceURL) {
        this.invoiceURL = invoiceURL;
    }

    public String getInvoiceURL() { return invoiceURL; }
}
