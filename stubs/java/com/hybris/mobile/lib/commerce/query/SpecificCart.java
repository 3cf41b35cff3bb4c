/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * Names the cart a request is about; "current" is the session's cart (the only one served). */
package com.hybris.mobile.lib.commerce.query;

public class SpecificCart {

    private String cartId;

    public void setCartId(String cartId) { this.cartId = cartId; }

    public enum CartId {
        CURRENT("current");

        private final String value;

        CartId(String value) { this.value = value; }

        public String getValue() { return value; }
    }
}
