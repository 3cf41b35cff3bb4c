/*
 * Connects a footer row holder to its layout by assigning the button, the address text and the
 * address container found by id in the source. Unbind clears those fields and then the stored
 * holder, so a second unbind finds target null and throws.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class CartSummaryListAdapter$ValidationFooterViewHolder_ViewBinding<T extends CartSummaryListAdapter.ValidationFooterViewHolder> implements Unbinder {
  protected T target;

  public CartSummaryListAdapter$ValidationFooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.validationButton = finder.findRequiredViewAsType(source, R.id.validation_button, "field 'validationButton'", CustomButton.class);
    target.AddressText = finder.findRequiredViewAsType(source, R.id.validation_address_body, "field 'AddressText'", CustomTextView.class);
    // The container is fetched without a type check because its field is a plain View.
    target.AddressContainer = finder.findRequiredView(source, R.id.validation_address_container, "field 'AddressContainer'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.validationButton = null;
    target.AddressText = null;
    target.AddressContainer = null;

    this.target = null;
  }
}
