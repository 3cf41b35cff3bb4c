/*
 * Gives ButterKnife a factory that binds a CurrentLocationFragment's views by creating a
 * CurrentLocationFragment_ViewBinding, returned as the Unbinder that later clears them.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CurrentLocationFragment_ViewBinder implements ViewBinder<CurrentLocationFragment> {
  @Override
  public Unbinder bind(Finder finder, CurrentLocationFragment target, Object source) {
    return new CurrentLocationFragment_ViewBinding<>(target, finder, source);
  }
}
