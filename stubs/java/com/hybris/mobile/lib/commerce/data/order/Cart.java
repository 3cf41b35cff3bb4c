/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A cart. Its totals are worked out from its entries, vouchers and delivery mode; prices include
 * VAT (20 %), so the total with tax is the total price. */
package com.hybris.mobile.lib.commerce.data.order;

import com.hybris.mobile.lib.commerce.data.product.Price;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class Cart implements Serializable {

    private static final BigDecimal WITH_VAT = new BigDecimal("1.20");

    String code;
    String guid;
    List<OrderEntry> entries = new ArrayList<>();
    List<Voucher> appliedVouchers = new ArrayList<>();
    Address deliveryAddress;
    DeliveryMode deliveryMode;
    PaymentDetails paymentInfo;

    public Cart(String code, String guid, DeliveryMode deliveryMode) {
        this.code = code;
        this.guid = guid;
        this.deliveryMode = deliveryMode;
    }

    public String getCode() { return code; }

    public String getGuid() { return guid; }

    public List<OrderEntry> getEntries() { return entries; }

    public List<Voucher> getAppliedVouchers() { return appliedVouchers; }

    public Address getDeliveryAddress() { return deliveryAddress; }

    public void setDeliveryAddress(Address deliveryAddress) { this.deliveryAddress = deliveryAddress; }

    public void setDeliveryMode(DeliveryMode deliveryMode) { this.deliveryMode = deliveryMode; }

    public PaymentDetails getPaymentInfo() { return paymentInfo; }

    public void setPaymentInfo(PaymentDetails paymentInfo) { this.paymentInfo = paymentInfo; }

    public int getTotalItems() { return entries.size(); }

    public int getTotalUnitCount() {
        int units = 0;
        for (OrderEntry entry : entries) {
            units += entry.getQuantity();
        }
        return units;
    }

    public Price getSubTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (OrderEntry entry : entries) {
            total = total.add(entry.getBasePrice().getValue().multiply(BigDecimal.valueOf(entry.getQuantity())));
        }
        return new Price(total);
    }

    /** The vouchers' amounts, at most the subtotal. */
    public Price getOrderDiscounts() {
        BigDecimal discount = BigDecimal.ZERO;
        for (Voucher voucher : appliedVouchers) {
            discount = discount.add(BigDecimal.valueOf(voucher.getValue()));
        }
        return new Price(discount.min(getSubTotal().getValue()));
    }

    /** The delivery mode's cost; nothing to deliver costs nothing. */
    public Price getDeliveryCost() {
        if (deliveryMode == null) {
            return null;
        }
        return new Price(entries.isEmpty() ? BigDecimal.ZERO : deliveryMode.getDeliveryCost().getValue());
    }

    public Price getTotalPrice() {
        BigDecimal total = getSubTotal().getValue().subtract(getOrderDiscounts().getValue());
        return new Price(getDeliveryCost() == null ? total : total.add(getDeliveryCost().getValue()));
    }

    /** The VAT included in the total price. */
    public Price getTotalTax() {
        BigDecimal total = getTotalPrice().getValue();
        return new Price(total.subtract(total.divide(WITH_VAT, 2, RoundingMode.HALF_UP)));
    }

    public Price getTotalPriceWithTax() { return getTotalPrice(); }
}
