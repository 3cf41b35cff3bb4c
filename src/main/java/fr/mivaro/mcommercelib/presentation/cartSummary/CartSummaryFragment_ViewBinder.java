/*
 * Lets ButterKnife bind CartSummaryFragment by returning a CartSummaryFragment_ViewBinding for the
 * given target, finder and source, which acts as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartSummaryFragment_ViewBinder implements ViewBinder<CartSummaryFragment> {
  @Override
  public Unbinder bind(Finder finder, CartSummaryFragment target, Object source) {
    return new CartSummaryFragment_ViewBinding<>(target, finder, source);
  }
}
