/*
 * Fills and clears the four view fields of a PaymentResultTabletFragment. The constructor looks up
 * each required view by id in the source and assigns it, and unbind sets the fields to null again.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class PaymentResultTabletFragment_ViewBinding<T extends PaymentResultTabletFragment> implements Unbinder {
  protected T target;

  public PaymentResultTabletFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.paymentResultTv = finder.findRequiredViewAsType(source, R.id.payment_result_text, "field 'paymentResultTv'", CustomTextView.class);
    target.paymentResultImage = finder.findRequiredViewAsType(source, R.id.payment_result_image, "field 'paymentResultImage'", ImageView.class);
    target.returnHomeBtn = finder.findRequiredViewAsType(source, R.id.return_to_home, "field 'returnHomeBtn'", CustomButton.class);
    // All four lookups are required, so a missing return_to_my_orders id, or a view of the wrong
    // type, makes the binding fail.
    target.returnToMyOrdersBtn = finder.findRequiredViewAsType(source, R.id.return_to_my_orders, "field 'returnToMyOrdersBtn'", CustomButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paymentResultTv = null;
    target.paymentResultImage = null;
    target.returnHomeBtn = null;
    target.returnToMyOrdersBtn = null;

    this.target = null;
  }
}
