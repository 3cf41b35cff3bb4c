/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * An order (or its bill) to read, by code. */
package com.hybris.mobile.lib.commerce.query;

public class QueryOrder {

    private String code;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
