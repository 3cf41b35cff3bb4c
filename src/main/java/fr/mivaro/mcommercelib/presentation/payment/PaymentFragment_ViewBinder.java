/*
 * Creates the binding object for a PaymentFragment, which looks up its views in the given source
 * and is returned as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.payment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentFragment_ViewBinder implements ViewBinder<PaymentFragment> {
  @Override public Unbinder bind(Finder finder, PaymentFragment target, Object source) {
    return new PaymentFragment_ViewBinding<>(target, finder, source);
  }
}
