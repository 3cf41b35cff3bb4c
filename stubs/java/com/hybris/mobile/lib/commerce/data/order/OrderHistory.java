/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A line of the order history. */
package com.hybris.mobile.lib.commerce.data.order;

import com.hybris.mobile.lib.commerce.data.product.Price;

import java.util.Date;

public class OrderHistory {

    private final String code;
    private final Date placed;
    private final String statusDisplay;
    private final Price total;

    public OrderHistory(Order order) {
        code = order.getCode();
        placed = order.getCreated();
        statusDisplay = order.getStatusDisplay();
        total = order.getTotalPriceWithTax();
    }

    public String getCode() { return code; }

    public Date getPlaced() { return placed; }

    public String getStatusDisplay() { return statusDisplay; }

    public Price getTotal() { return total; }
}
