/*
 * ButterKnife's binder for AddressValidationFragment: bind passes the target, finder and source to
 * a new AddressValidationFragment_ViewBinding and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressValidationFragment_ViewBinder implements ViewBinder<AddressValidationFragment> {
  @Override public Unbinder bind(Finder finder, AddressValidationFragment target, Object source) {
    return new AddressValidationFragment_ViewBinding<>(target, finder, source);
  }
}
