/*
 * Read-only view of a cart that gives money amounts two ways: as display strings and as doubles
 * for arithmetic. Because it is Serializable, an implementation's state must also be serializable
 * for writing it out to succeed.
 */
package fr.mivaro.mcommercelib.data.model;

import com.hybris.mobile.lib.commerce.data.user.Address;

import java.io.Serializable;

public interface CartModel extends Serializable {

    /**
     * This Address is the commerce library's user address, not the android.location.Address
     * carried by AddressEvent.
     */
    public Address getDeliveryAddress();

    public int getTotalItems();

    public int getTotalUnitCount();

    public OrdersEntryModel getEntries();

    public String getGuid();

    public String getTotalPrice();

    public String getSubTotal();

    public String getDeliveryCost();

    public String getDiscountValue();

    public VouchersModel getAppliedVouchers();

    public double getSubTotalValue();

    public double getTotalTaxValue();

    public double getDeliveryCostValue();

    public String getCode();

	String getTotalPriceWithTax();
}
