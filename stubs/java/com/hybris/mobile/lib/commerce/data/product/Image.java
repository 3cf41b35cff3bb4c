/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A product image. */
package com.hybris.mobile.lib.commerce.data.product;

import java.io.Serializable;

public class Image implements Serializable {

    private String url;

    public String getUrl() { return url; }
}
