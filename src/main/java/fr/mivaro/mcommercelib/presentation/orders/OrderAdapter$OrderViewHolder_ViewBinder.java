/*
 * Binds an OrderAdapter.OrderViewHolder to its row views for ButterKnife by creating an
 * OrderAdapter$OrderViewHolder_ViewBinding, which is returned as the Unbinder that later clears
 * those fields.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderAdapter$OrderViewHolder_ViewBinder
    implements ViewBinder<OrderAdapter.OrderViewHolder> {
  @Override public Unbinder bind(Finder finder, OrderAdapter.OrderViewHolder target, Object source) {
    return new OrderAdapter$OrderViewHolder_ViewBinding<>(target, finder, source);
  }
}
