/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A catalogue category and its subcategories. */
package com.hybris.mobile.lib.commerce.data.catalog;

import java.util.ArrayList;
import java.util.List;

public class CategoryHierarchy {

    private String id;
    private String name;
    private List<CategoryHierarchy> subcategories = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public List<CategoryHierarchy> getSubcategories() { return subcategories; }
}
