/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * Receives the answer of one request: its data, or the errors. */
package com.hybris.mobile.lib.commerce.response;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.http.response.Response;

public interface ResponseReceiver<T> {

    void onResponse(Response<T> response);

    void onError(Response<ErrorList> response);
}
