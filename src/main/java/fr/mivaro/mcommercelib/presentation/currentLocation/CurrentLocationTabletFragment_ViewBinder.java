/*
 * Lets ButterKnife.bind build a CurrentLocationTabletFragment_ViewBinding for the fragment,
 * passing it the finder and the source view to search.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CurrentLocationTabletFragment_ViewBinder implements ViewBinder<CurrentLocationTabletFragment> {
  @Override public Unbinder bind(Finder finder, CurrentLocationTabletFragment target, Object source) {
    return new CurrentLocationTabletFragment_ViewBinding<>(target, finder, source);
  }
}
