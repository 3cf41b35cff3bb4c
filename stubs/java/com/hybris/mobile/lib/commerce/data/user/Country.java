/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A country, by ISO code and name. */
package com.hybris.mobile.lib.commerce.data.user;

import java.io.Serializable;

public class Country implements Serializable {

    private String isocode;
    private String name;

    public String getIsocode() { return isocode; }

    public void setIsocode(String isocode) { this.isocode = isocode; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
