/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The result of adding or changing a cart entry: the entry, the quantity really added (negative
 * when lowered), and whether stock stopped it (nothing left: out of stock; less than asked: not
 * fulfilled). */
package com.hybris.mobile.lib.commerce.data.order;

import java.io.Serializable;

public class CartModification implements Serializable {

    private final OrderEntry entry;
    private final Long quantityAdded;
    private final boolean outOfStock;
    private final boolean quantityAddedNotFulfilled;

    public CartModification(OrderEntry entry, long quantityAdded, boolean outOfStock, boolean quantityAddedNotFulfilled) {
        this.entry = entry;
        this.quantityAdded = quantityAdded;
        this.outOfStock = outOfStock;
        this.quantityAddedNotFulfilled = quantityAddedNotFulfilled;
    }

    public OrderEntry getEntry() { return entry; }

    public Long getQuantityAdded() { return quantityAdded; }

    public boolean isOutOfStock() { return outOfStock; }

    public boolean isQuantityAddedNotFulfilled() { return quantityAddedNotFulfilled; }
}
