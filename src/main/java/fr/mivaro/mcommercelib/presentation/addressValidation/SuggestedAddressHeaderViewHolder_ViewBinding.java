/*
 * Looks up the header row's views by id in the source and assigns them to the holder's fields,
 * then sets them back to null on unbind. Each lookup is required and reports its field name when
 * the view is missing, except the separator, which is optional.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class SuggestedAddressHeaderViewHolder_ViewBinding<T extends SuggestedAddressHeaderViewHolder> implements Unbinder {
  protected T target;

  public SuggestedAddressHeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.formAddress = finder.findRequiredViewAsType(source, R.id.modify_info_lastest_adresse, "field 'formAddress'", CustomTextView.class);
    target.modifyBtn = finder.findRequiredViewAsType(source, R.id.modify_address_indiquee_btn_modify, "field 'modifyBtn'", CustomButton.class);
    target.confirmBtn = finder.findRequiredViewAsType(source, R.id.modify_address_indiquee_btn_confirm, "field 'confirmBtn'", CustomButton.class);
    // The only optional lookup: a missing separator leaves the field null instead of failing.
    target.suggestionsSeparator = finder.findOptionalView(source, R.id.modify_address_text_OU);
    target.suggestionsTitle = finder.findRequiredView(source, R.id.modify_address_text_over_list_address, "field 'suggestionsTitle'");
    target.backBtn = finder.findRequiredViewAsType(source, R.id.close_cross_button, "field 'backBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.formAddress = null;
    target.modifyBtn = null;
    target.confirmBtn = null;
    target.suggestionsSeparator = null;
    target.suggestionsTitle = null;
    target.backBtn = null;

    // Clearing target here is what makes a repeated unbind detectable.
    this.target = null;
  }
}
