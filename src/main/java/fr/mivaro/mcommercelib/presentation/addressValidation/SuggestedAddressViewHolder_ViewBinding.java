/*
 * Looks up a suggestion row's two required views by id in the source and assigns them to the
 * holder, then sets them back to null on unbind.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class SuggestedAddressViewHolder_ViewBinding<T extends SuggestedAddressViewHolder> implements Unbinder {
  protected T target;

  public SuggestedAddressViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.layout = finder.findRequiredView(source, R.id.para_identifiants, "field 'layout'");
    target.address = finder.findRequiredViewAsType(source, R.id.modify_address_tv_address, "field 'address'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.address = null;

    this.target = null;
  }
}
