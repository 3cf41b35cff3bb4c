/*
 * Creates the ButterKnife binding for an order-details header holder and returns it as the
 * Unbinder that later clears the holder's views.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderDetailsAdapter$HeaderViewHolder_ViewBinder implements ViewBinder<OrderDetailsAdapter.HeaderViewHolder> {
  @Override
  public Unbinder bind(Finder finder, OrderDetailsAdapter.HeaderViewHolder target, Object source) {
    return new OrderDetailsAdapter$HeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
