/*
 * Creates the header holder's view binding from a target and a source view; the returned Unbinder
 * is what later clears the holder's view fields.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartSummaryListAdapter$ValidationHeaderViewHolder_ViewBinder
    implements ViewBinder<CartSummaryListAdapter.ValidationHeaderViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CartSummaryListAdapter.ValidationHeaderViewHolder target,
      Object source) {
    return new CartSummaryListAdapter$ValidationHeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
