/*
 * Lets ButterKnife bind a BulletView by returning a BulletView_ViewBinding built from the target,
 * finder and source.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BulletView_ViewBinder implements ViewBinder<BulletView> {
  @Override
  public Unbinder bind(final Finder finder, final BulletView target, Object source) {
    return new BulletView_ViewBinding<>(target, finder, source);
  }
}
