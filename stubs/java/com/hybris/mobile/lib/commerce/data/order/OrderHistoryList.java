/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A user's orders, newest first. */
package com.hybris.mobile.lib.commerce.data.order;

import java.util.List;

public class OrderHistoryList {

    private final List<OrderHistory> orders;

    public OrderHistoryList(List<OrderHistory> orders) {
        this.orders = orders;
    }

    public List<OrderHistory> getOrders() { return orders; }
}
