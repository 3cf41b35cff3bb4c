/*
 * Creates the ProductDetailsFragment_ViewBinding that finds the fragment's views in source, and
 * returns it as the Unbinder used to release them later.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductDetailsFragment_ViewBinder implements ViewBinder<ProductDetailsFragment> {
    @Override public Unbinder bind(Finder finder, ProductDetailsFragment target, Object source) {
        return new ProductDetailsFragment_ViewBinding<>(target, finder, source);
    }
}
