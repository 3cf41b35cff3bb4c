/*
 * ButterKnife's binder for SuggestedAddressHeaderViewHolder: bind passes the target, finder and
 * source to a new SuggestedAddressHeaderViewHolder_ViewBinding and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SuggestedAddressHeaderViewHolder_ViewBinder implements ViewBinder<SuggestedAddressHeaderViewHolder> {
  @Override public Unbinder bind(Finder finder, SuggestedAddressHeaderViewHolder target, Object source) {
    return new SuggestedAddressHeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
