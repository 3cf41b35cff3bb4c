/*
 * Lets ButterKnife create an AddressFormFragment_ViewBinding that fills the fragment's bound view
 * fields from a given source.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressFormFragment_ViewBinder implements ViewBinder<AddressFormFragment> {
  @Override public Unbinder bind(Finder finder, AddressFormFragment target, Object source) {
    return new AddressFormFragment_ViewBinding<>(target, finder, source);
  }
}
