/*
 * Creates the view binding for a PaymentResultFragment and returns the Unbinder that later clears
 * its fields.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentResultFragment_ViewBinder implements ViewBinder<PaymentResultFragment> {
  @Override public Unbinder bind(Finder finder, PaymentResultFragment target, Object source) {
    return new PaymentResultFragment_ViewBinding<>(target, finder, source);
  }
}
