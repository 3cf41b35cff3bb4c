/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A cart or order line. Its base (unit) price follows the product's volume prices for its quantity. */
package com.hybris.mobile.lib.commerce.data.order;

import com.hybris.mobile.lib.commerce.data.product.Price;
import com.hybris.mobile.lib.commerce.data.product.Product;

import java.io.Serializable;

public class OrderEntry implements Serializable {

    private Integer entryNumber;
    private final Product product;
    private Long quantity;

    public OrderEntry(Product product, long quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Integer getEntryNumber() { return entryNumber; }

    public void setEntryNumber(Integer entryNumber) { this.entryNumber = entryNumber; }

    public Product getProduct() { return product; }

    public Long getQuantity() { return quantity; }

    public void setQuantity(Long quantity) { this.quantity = quantity; }

    public Price getBasePrice() {
        if (product.getVolumePrices() != null) {
            for (Price tier : product.getVolumePrices()) {
                if (quantity >= tier.getMinQuantity() && (tier.getMaxQuantity() == null || quantity <= tier.getMaxQuantity())) {
                    return new Price(tier.getValue());
                }
            }
        }
        return product.getPrice();
    }
}
