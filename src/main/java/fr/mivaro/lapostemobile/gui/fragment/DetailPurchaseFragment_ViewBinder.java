/*
 * Lets ButterKnife bind DetailPurchaseFragment by returning a new
 * DetailPurchaseFragment_ViewBinding for the given target, finder and source.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DetailPurchaseFragment_ViewBinder implements ViewBinder<DetailPurchaseFragment> {
  @Override public Unbinder bind(Finder finder, DetailPurchaseFragment target, Object source) {
    return new DetailPurchaseFragment_ViewBinding<>(target, finder, source);
  }
}
