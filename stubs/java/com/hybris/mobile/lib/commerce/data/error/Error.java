/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * One error: its type (e.g. VoucherOperationError, UnknownIdentifierError) and message. */
package com.hybris.mobile.lib.commerce.data.error;

public class Error {

    private final String type;
    private final String message;

    public Error(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
