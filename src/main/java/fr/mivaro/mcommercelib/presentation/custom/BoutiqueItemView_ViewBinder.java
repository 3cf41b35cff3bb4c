/*
 * Lets ButterKnife bind a BoutiqueItemView by returning a new BoutiqueItemView_ViewBinding for the
 * given target, finder and source.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoutiqueItemView_ViewBinder implements ViewBinder<BoutiqueItemView> {
  @Override
  public Unbinder bind(final Finder finder, final BoutiqueItemView target, Object source) {
    return new BoutiqueItemView_ViewBinding<>(target, finder, source);
  }
}
