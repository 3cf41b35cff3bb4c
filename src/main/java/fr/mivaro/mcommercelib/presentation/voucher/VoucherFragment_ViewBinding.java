/*
 * Fills VoucherFragment's seven view fields from the inflated layout and sets them back to null on
 * unbind. Each lookup uses Finder's required-view methods, which fail when the id is not in the
 * layout or, for the typed lookups, when the view has another type. The quoted field name labels
 * that failure.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;

public class VoucherFragment_ViewBinding<T extends VoucherFragment> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public VoucherFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.voucherTitle = finder.findRequiredViewAsType(source, R.id.voucher_title, "field 'voucherTitle'", CustomTextView.class);
    target.voucherCode = finder.findRequiredViewAsType(source, R.id.voucher_code, "field 'voucherCode'", CustomTextView.class);
    target.voucherDescription = finder.findRequiredViewAsType(source, R.id.voucher_description, "field 'voucherDescription'", CustomTextView.class);
    target.validatedEditText = finder.findRequiredViewAsType(source, R.id.voucher_code_edit_text, "field 'validatedEditText'", ValidatedEditText.class);
    target.validateButton = finder.findRequiredViewAsType(source, R.id.validate_voucher_button, "field 'validateButton'", CustomButton.class);
    // infoText and contentView are declared as plain View, so they are looked up without a type
    // argument.
    target.infoText = finder.findRequiredView(source, R.id.voucher_info_text, "field 'infoText'");
    target.contentView = finder.findRequiredView(source, R.id.content_voucher, "field 'contentView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.voucherTitle = null;
    target.voucherCode = null;
    target.voucherDescription = null;
    target.validatedEditText = null;
    target.validateButton = null;
    target.infoText = null;
    target.contentView = null;

    // Dropping the reference releases the fragment and lets a repeated unbind be detected.
    this.target = null;
  }
}
