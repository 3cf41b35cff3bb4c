/*
 * Creates the ButterKnife binding for an order-details footer holder and returns it as the
 * Unbinder that later clears the holder's view fields.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderDetailsAdapter$FooterViewHolder_ViewBinder implements ViewBinder<OrderDetailsAdapter.FooterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, OrderDetailsAdapter.FooterViewHolder target, Object source) {
    return new OrderDetailsAdapter$FooterViewHolder_ViewBinding<>(target, finder, source);
  }
}
