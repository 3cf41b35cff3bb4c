/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * Names the user a request is about; ANONYMOUS is the session without login. */
package com.hybris.mobile.lib.commerce.query;

public class SpecificUser {

    public enum UserId {
        ANONYMOUS("anonymous");

        private final String value;

        UserId(String value) { this.value = value; }

        public String getValue() { return value; }
    }
}
