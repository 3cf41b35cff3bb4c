/*
 * Connects the view-binding library to ProductsFragment: bind wraps the fragment and its view
 * source in a ProductsFragment_ViewBinding, which does the field lookups.
 */
package fr.mivaro.mcommercelib.presentation.products;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProductsFragment_ViewBinder implements ViewBinder<ProductsFragment> {
  @Override public Unbinder bind(Finder finder, ProductsFragment target, Object source) {
    return new ProductsFragment_ViewBinding<>(target, finder, source);
  }
}
