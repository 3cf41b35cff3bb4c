package fr.mivaro.mcommercelib.presentation.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife finds this by name for the fragment and gets the binding of its summary fields.
 */
public final class SummaryPurchaseFragment_ViewBinder implements ViewBinder<SummaryPurchaseFragment> {
  @Override
  public Unbinder bind(Finder finder, SummaryPurchaseFragment target, Object source) {
    return new SummaryPurchaseFragment_ViewBinding<>(target, finder, source);
  }
}
