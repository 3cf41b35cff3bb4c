/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The data of an answer that carries none. */
package com.hybris.mobile.lib.commerce.data;

public class EmptyResponse {
}
