/*
 * Fills VoucherTabletFragment's seven view fields from the inflated layout and wires the close
 * cross button to the fragment's close() method; unbind undoes both. Lookups use Finder's
 * required-view methods, which fail when an id is missing or, for the typed lookups, when the view
 * has another type. The quoted names label those failures.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;

public class VoucherTabletFragment_ViewBinding<T extends VoucherTabletFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the close cross view so unbind can detach its listener.
   */
  private View view2131624168;

  /**
   * target is final so the anonymous click listener below can capture it.
   */
  public VoucherTabletFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.voucherTitle = finder.findRequiredViewAsType(source, R.id.voucher_title, "field 'voucherTitle'", CustomTextView.class);
    target.voucherCode = finder.findRequiredViewAsType(source, R.id.voucher_code, "field 'voucherCode'", CustomTextView.class);
    target.voucherDescription = finder.findRequiredViewAsType(source, R.id.voucher_description, "field 'voucherDescription'", CustomTextView.class);
    target.validatedEditText = finder.findRequiredViewAsType(source, R.id.voucher_code_edit_text, "field 'validatedEditText'", ValidatedEditText.class);
    target.validateButton = finder.findRequiredViewAsType(source, R.id.validate_voucher_button, "field 'validateButton'", CustomButton.class);
    target.infoText = finder.findRequiredView(source, R.id.voucher_info_text, "field 'infoText'");
    target.contentView = finder.findRequiredView(source, R.id.content_voucher, "field 'contentView'");
    view2131624168 = finder.findRequiredView(source, R.id.close_cross_button, "method 'close'");
    // Passes clicks on the close cross to target.close() through ButterKnife's debouncing
    // listener.
    view2131624168.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.voucherTitle = null;
    target.voucherCode = null;
    target.voucherDescription = null;
    target.validatedEditText = null;
    target.validateButton = null;
    target.infoText = null;
    target.contentView = null;

    // The listener holds a reference to the target, so it is removed before the target is dropped.
    view2131624168.setOnClickListener(null);
    view2131624168 = null;

    this.target = null;
  }
}
