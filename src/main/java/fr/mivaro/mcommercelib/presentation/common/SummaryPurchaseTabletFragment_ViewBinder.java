/*
 * Gives ButterKnife a factory that binds a SummaryPurchaseTabletFragment's views by building a
 * SummaryPurchaseTabletFragment_ViewBinding, returned as the Unbinder that later clears them.
 */
package fr.mivaro.mcommercelib.presentation.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SummaryPurchaseTabletFragment_ViewBinder implements ViewBinder<SummaryPurchaseTabletFragment> {
  @Override
  public Unbinder bind(Finder finder, SummaryPurchaseTabletFragment target, Object source) {
    return new SummaryPurchaseTabletFragment_ViewBinding<>(target, finder, source);
  }
}
