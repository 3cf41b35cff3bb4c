/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The errors of a refused request; the first one tells why. */
package com.hybris.mobile.lib.commerce.data.error;

import java.util.List;

public class ErrorList {

    private final List<Error> errors;

    public ErrorList(List<Error> errors) {
        this.errors = errors;
    }

    public List<Error> getErrors() {
        return errors;
    }
}
