/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * Receiver of the requests that answer no data. */
package com.hybris.mobile.lib.commerce.response;

import com.hybris.mobile.lib.commerce.data.EmptyResponse;

public interface ResponseReceiverEmpty extends ResponseReceiver<EmptyResponse> {
}
