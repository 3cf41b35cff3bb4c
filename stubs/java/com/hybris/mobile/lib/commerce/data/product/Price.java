/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * An amount in euros; a volume price also has its quantity range (no maximum on the last one). */
package com.hybris.mobile.lib.commerce.data.product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class Price implements Serializable {

    private BigDecimal value;
    private Long minQuantity;
    private Long maxQuantity;

    public Price(BigDecimal value) {
        this.value = value.setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getValue() { return value; }

    /** The amount as the shop shows it, e.g. "12,50 €". */
    public String getFormattedValue() { return String.format(Locale.FRANCE, "%.2f \u20ac", value); }

    public Long getMinQuantity() { return minQuantity; }

    public Long getMaxQuantity() { return maxQuantity; }
}
