/*
 * Creates the binding object that connects an AddressesFragment's annotated fields and click
 * methods to views found through the given finder and source.
 */
package fr.mivaro.mcommercelib.presentation.addresses;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public final class AddressesFragment_ViewBinder implements ViewBinder<AddressesFragment> {
  @Override public Unbinder bind(final Finder finder, final AddressesFragment target, Object source) {
    return new AddressesFragment_ViewBinding<>(target, finder, source);
  }
}
