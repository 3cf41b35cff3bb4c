/*
 * When asked to bind an AddressFormTabletFragment, creates the ViewBinding that performs the
 * lookups and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressFormTabletFragment_ViewBinder implements ViewBinder<AddressFormTabletFragment> {
  @Override public Unbinder bind(Finder finder, AddressFormTabletFragment target, Object source) {
    return new AddressFormTabletFragment_ViewBinding<>(target, finder, source);
  }
}
