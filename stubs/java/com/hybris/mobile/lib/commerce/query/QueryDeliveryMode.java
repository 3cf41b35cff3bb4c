/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The delivery mode to set on the cart. */
package com.hybris.mobile.lib.commerce.query;

public class QueryDeliveryMode {

    private String deliveryModeId;

    public String getDeliveryModeId() { return deliveryModeId; }

    public void setDeliveryModeId(String deliveryModeId) { this.deliveryModeId = deliveryModeId; }
}
