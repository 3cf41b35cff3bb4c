/*
 * Connects CartSimplifiedFragment to ButterKnife: binding returns a
 * CartSimplifiedFragment_ViewBinding that fills its annotated views.
 */
package fr.mivaro.mcommercelib.presentation.cartSimplified;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartSimplifiedFragment_ViewBinder implements ViewBinder<CartSimplifiedFragment> {
  @Override
  public Unbinder bind(Finder finder, CartSimplifiedFragment target, Object source) {
    return new CartSimplifiedFragment_ViewBinding<>(target, finder, source);
  }
}
