/*
 * Turns a product's stock status into one of four display hooks that subclasses implement. The
 * match is exact and case-sensitive: null hides the indicator, "inStock" and "lowStock" each have
 * their own hook, with the stock level passed only for low stock, and any other value counts as
 * unavailable.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import fr.mivaro.mcommercelib.data.model.ProductModel;

public abstract class AvailablePresenter {
    public void setAvailability(ProductModel productHelper) {
        String stockStatus = productHelper.getLevelStatus();
        if (stockStatus == null) {
            // hide
            setVisibilityGone();
        } else if (stockStatus.equals("inStock")) {
            setAvailable();
        } else if (stockStatus.equals("lowStock")) {
            setLowLevel(productHelper.getStockLevel());
        } else {
            setUnavailable();
        }
    }

    abstract void setAvailable();
    abstract void setUnavailable();
    abstract void setLowLevel(long amount);
    abstract void setVisibilityGone();
}
