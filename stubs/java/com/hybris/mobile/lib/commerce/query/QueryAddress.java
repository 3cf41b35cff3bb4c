/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * An address to create or replace (by its id), with its address-book flags. */
package com.hybris.mobile.lib.commerce.query;

import com.hybris.mobile.lib.commerce.data.user.Address;

public class QueryAddress extends Address {

    private boolean visibleInAddressBook;
    private boolean billingAddress;
    private boolean shippingAddress;
    private boolean defaultAddress;

    public void setAddressId(String addressId) { setId(addressId); }

    public boolean isVisibleInAddressBook() { return visibleInAddressBook; }

    public void setVisibleInAddressBook(boolean visibleInAddressBook) { this.visibleInAddressBook = visibleInAddressBook; }

    public void setBillingAddress(boolean billingAddress) { this.billingAddress = billingAddress; }

    public void setShippingAddress(boolean shippingAddress) { this.shippingAddress = shippingAddress; }

    public void setDefaultAddress(boolean defaultAddress) { this.defaultAddress = defaultAddress; }
}
