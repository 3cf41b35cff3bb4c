/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A voucher: a fixed discount in euros on the cart. */
package com.hybris.mobile.lib.commerce.data.voucher;

import java.io.Serializable;

public class Voucher implements Serializable {

    private String code;
    private String voucherCode;
    private String name;
    private String description;
    private double value;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getVoucherCode() { return voucherCode; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public double getValue() { return value; }
}
