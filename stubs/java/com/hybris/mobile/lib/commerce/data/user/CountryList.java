/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The countries the shop delivers to. */
package com.hybris.mobile.lib.commerce.data.user;

import java.util.List;

public class CountryList {

    private final List<Country> countries;

    public CountryList(List<Country> countries) {
        this.countries = countries;
    }

    public List<Country> getCountries() { return countries; }
}
