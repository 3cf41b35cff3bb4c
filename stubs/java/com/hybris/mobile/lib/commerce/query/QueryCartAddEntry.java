/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A cart entry to add (product code and quantity) or to remove (entry number). */
package com.hybris.mobile.lib.commerce.query;

public class QueryCartAddEntry {

    private String code;
    private int qty;
    private String entryNumber;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public int getQty() { return qty; }

    public void setQty(int qty) { this.qty = qty; }

    public String getEntryNumber() { return entryNumber; }

    public void setEntryNumber(String entryNumber) { this.entryNumber = entryNumber; }
}
