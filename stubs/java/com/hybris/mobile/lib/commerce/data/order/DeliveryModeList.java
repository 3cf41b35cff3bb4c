/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The delivery modes offered for a cart. */
package com.hybris.mobile.lib.commerce.data.order;

import java.util.List;

public class DeliveryModeList {

    private final List<DeliveryMode> deliveryModes;

    public DeliveryModeList(List<DeliveryMode> deliveryModes) {
        this.deliveryModes = deliveryModes;
    }

    public List<DeliveryMode> getDeliveryModes() { return deliveryModes; }
}
