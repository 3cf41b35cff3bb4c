/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A catalogue category to read; none means the main category of the configuration. */
package com.hybris.mobile.lib.commerce.query;

public class QueryCatalog {

    private String categoryId;

    public String getCategoryId() { return categoryId; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
}
