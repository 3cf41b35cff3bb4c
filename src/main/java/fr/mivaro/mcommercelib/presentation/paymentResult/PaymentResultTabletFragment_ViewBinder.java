/*
 * Creates the view binding for a PaymentResultTabletFragment and returns the Unbinder that later
 * clears its four fields.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentResultTabletFragment_ViewBinder implements ViewBinder<PaymentResultTabletFragment> {
  @Override public Unbinder bind(Finder finder, PaymentResultTabletFragment target, Object source) {
    return new PaymentResultTabletFragment_ViewBinding<>(target, finder, source);
  }
}
