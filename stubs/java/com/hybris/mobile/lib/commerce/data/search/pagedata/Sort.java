/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A sort offered for a search (code "field-asc|desc"), selected when the query uses it. */
package com.hybris.mobile.lib.commerce.data.search.pagedata;

public class Sort {

    private final String code;
    private String name;
    private final boolean selected;

    public Sort(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() { return code; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean getSelected() { return selected; }
}
