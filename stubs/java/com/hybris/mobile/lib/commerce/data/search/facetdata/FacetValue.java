/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A facet value: its name (the filter value), product count, the query selecting it, and whether
 * the current query selects it. */
package com.hybris.mobile.lib.commerce.data.search.facetdata;

public class FacetValue {

    private String name;
    private long count;
    private String query;
    private boolean selected;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public long getCount() { return count; }

    public void setCount(long count) { this.count = count; }

    public String getQuery() { return query; }

    public void setQuery(String query) { this.query = query; }

    public boolean getSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
