/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A delivery mode and its cost. */
package com.hybris.mobile.lib.commerce.data.order;

import com.hybris.mobile.lib.commerce.data.product.Price;

import java.io.Serializable;

public class DeliveryMode implements Serializable {

    private String code;
    private String name;
    private Price deliveryCost;

    public String getCode() { return code; }

    public String getName() { return name; }

    public Price getDeliveryCost() { return deliveryCost; }
}
