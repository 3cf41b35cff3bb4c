/*
 * ButterKnife's binder for SuggestedAddressViewHolder: bind passes the target, finder and source
 * to a new SuggestedAddressViewHolder_ViewBinding and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SuggestedAddressViewHolder_ViewBinder implements ViewBinder<SuggestedAddressViewHolder> {
  @Override public Unbinder bind(Finder finder, SuggestedAddressViewHolder target, Object source) {
    return new SuggestedAddressViewHolder_ViewBinding<>(target, finder, source);
  }
}
