/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A facet of a search result (its name is the filter key of the query) and its values. */
package com.hybris.mobile.lib.commerce.data.search.facetdata;

import java.util.List;

public class Facet {

    private final String name;
    private final boolean multiSelect;
    private final boolean visible;
    private final List<FacetValue> values;

    public Facet(String name, boolean multiSelect, boolean visible, List<FacetValue> values) {
        this.name = name;
        this.multiSelect = multiSelect;
        this.visible = visible;
        this.values = values;
    }

    public String getName() { return name; }

    public boolean getMultiSelect() { return multiSelect; }

    public boolean getVisible() { return visible; }

    public List<FacetValue> getValues() { return values; }
}
