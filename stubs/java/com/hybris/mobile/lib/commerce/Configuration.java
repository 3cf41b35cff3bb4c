/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The shop settings; the catalogue and its main category come from them. */
package com.hybris.mobile.lib.commerce;

public class Configuration {

    private String backendUrl;
    private String catalog;
    private String catalogId;
    private String catalogVersionId;
    private String catalogAuthority;
    private String catalogIdMainCategory;

    public void setBackendUrl(String backendUrl) { this.backendUrl = backendUrl; }

    public void setCatalog(String catalog) { this.catalog = catalog; }

    public void setCatalogId(String catalogId) { this.catalogId = catalogId; }

    public void setCatalogVersionId(String catalogVersionId) { this.catalogVersionId = catalogVersionId; }

    public void setCatalogAuthority(String catalogAuthority) { this.catalogAuthority = catalogAuthority; }

    public void setCatalogIdMainCategory(String catalogIdMainCategory) { this.catalogIdMainCategory = catalogIdMainCategory; }

    public String getCatalogIdMainCategory() { return catalogIdMainCategory; }
}
