/*
 * Creates the OrdersFragment_ViewBinding that fills and later clears the fragment's bound views
 * for ButterKnife.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrdersFragment_ViewBinder implements ViewBinder<OrdersFragment> {
  @Override public Unbinder bind(Finder finder, OrdersFragment target, Object source) {
    return new OrdersFragment_ViewBinding<>(target, finder, source);
  }
}
