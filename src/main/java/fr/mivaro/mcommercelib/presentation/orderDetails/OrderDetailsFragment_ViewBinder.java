/*
 * Creates the ButterKnife binding that fills OrderDetailsFragment's bound views and returns its
 * Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderDetailsFragment_ViewBinder implements ViewBinder<OrderDetailsFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderDetailsFragment target, Object source) {
    return new OrderDetailsFragment_ViewBinding<>(target, finder, source);
  }
}
