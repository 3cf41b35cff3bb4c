/*
 * ButterKnife binder that binds a CartValidationFragment by creating its
 * CartValidationFragment_ViewBinding from the given finder and source.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartValidationFragment_ViewBinder implements ViewBinder<CartValidationFragment> {
  @Override public Unbinder bind(Finder finder, CartValidationFragment target, Object source) {
    return new CartValidationFragment_ViewBinding<>(target, finder, source);
  }
}
