/*
 * Lets ButterKnife.bind build a NoLocationAlertFragment_ViewBinding that fills the fragment's two
 * button fields from the given source.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoLocationAlertFragment_ViewBinder implements ViewBinder<NoLocationAlertFragment> {
  @Override public Unbinder bind(Finder finder, NoLocationAlertFragment target, Object source) {
    return new NoLocationAlertFragment_ViewBinding<>(target, finder, source);
  }
}
