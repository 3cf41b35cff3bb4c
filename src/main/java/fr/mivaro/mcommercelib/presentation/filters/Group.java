package fr.mivaro.mcommercelib.presentation.filters;

/**
 * A facet group of the filter list: its name and whether several of its values can be chosen at
 * once (checkboxes) or only one (radio buttons).
 */
public class Group {

    private final String name;
    private final boolean multiSelect;

    public Group(String name, boolean multiSelect) {
        this.name = name;
        this.multiSelect = multiSelect;
    }

    public String getName() {
        return name;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }
}
