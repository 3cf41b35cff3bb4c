/*
 * Adapts a commerce-library Cart to CartModel by passing each getter through to the wrapped cart.
 * Delivery cost and order discounts may be absent and then give an empty string or zero. Other
 * amounts are read with no null check, so the cart must carry them.
 */
package fr.mivaro.mcommercelib.data.model;

import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.user.Address;

public class CartModelImpl implements CartModel{

    /**
     * Package-private and shared by reference with whoever built this wrapper; the constructor
     * stores it without copying.
     */
    Cart mCart;

    public CartModelImpl(Cart cart){
        this.mCart = cart;
    }

    @Override
    public Address getDeliveryAddress() {
        return mCart.getDeliveryAddress();
    }

    @Override
    public int getTotalItems()
    {
        return mCart.getTotalItems();
    }

    @Override
    public int getTotalUnitCount()
    {
        return mCart.getTotalUnitCount();
    }

    @Override
    public OrdersEntryModel getEntries()
    {
        // Builds a fresh wrapper over the cart's current entry list on every call.
        return new OrdersEntryModel(mCart.getEntries());
    }

    @Override
    public String getGuid()
    {
        return mCart.getGuid();
    }

    @Override
    public String getTotalPrice()
    {
        return mCart.getTotalPrice().getFormattedValue();
    }

    @Override
    public String getSubTotal()
    {
        return mCart.getSubTotal().getFormattedValue();
    }

    @Override
    public String getDeliveryCost()
    {
        // When there is no delivery cost, returns "" rather than reading a formatted value;
        // getDeliveryCostValue returns 0 in the same case.
        return (mCart.getDeliveryCost() == null)
                ? ""
                : mCart.getDeliveryCost().getFormattedValue();
    }

    @Override
    public String getDiscountValue()
    {
        return (mCart.getOrderDiscounts() == null)
                ? ""
                : mCart.getOrderDiscounts().getFormattedValue();
    }

    @Override
    public VouchersModel getAppliedVouchers() {
        return new VouchersModel(mCart.getAppliedVouchers());
    }

    @Override
    public double getSubTotalValue() {
        return mCart.getSubTotal().getValue().doubleValue();
    }

    @Override
    public double getTotalTaxValue() {
        return mCart.getTotalTax().getValue().doubleValue();
    }

    @Override
    public double getDeliveryCostValue() {
        return (mCart.getDeliveryCost() == null)
                ? 0
                : mCart.getDeliveryCost().getValue().doubleValue();
    }

    @Override
    public String getCode() {
        return mCart.getCode();
    }

	@Override
	public String getTotalPriceWithTax() {
		// Returns the toString of the raw value, not the formatted string that getTotalPrice
		// returns.
		return mCart.getTotalPriceWithTax().getValue().toString();
	}

}
