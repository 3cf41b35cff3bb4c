/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A cart to create; with an old (guest) cart id, that cart is merged into the cart toMergeCartGuid. */
package com.hybris.mobile.lib.commerce.query;

public class QueryCartCreate {

    private String oldCartId;
    private String toMergeCartGuid;

    public String getOldCartId() { return oldCartId; }

    public void setOldCartId(String oldCartId) { this.oldCartId = oldCartId; }

    public String getToMergeCartGuid() { return toMergeCartGuid; }

    public void setToMergeCartGuid(String toMergeCartGuid) { this.toMergeCartGuid = toMergeCartGuid; }
}
