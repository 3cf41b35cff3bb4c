/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * One answer of the commerce service. */
package com.hybris.mobile.lib.http.response;

public class Response<T> {

    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
