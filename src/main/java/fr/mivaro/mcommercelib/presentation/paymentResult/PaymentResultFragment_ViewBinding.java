/*
 * Fills and clears the three view fields of a PaymentResultFragment. The constructor looks up each
 * view by id in the source and assigns it to the target, and unbind sets the fields back to null.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class PaymentResultFragment_ViewBinding<T extends PaymentResultFragment> implements Unbinder {
  protected T target;

  public PaymentResultFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails when the id is missing or the view has another type, so the layout
    // must hold all three ids.
    target.paymentResultTv = finder.findRequiredViewAsType(source, R.id.payment_result_text, "field 'paymentResultTv'", CustomTextView.class);
    target.paymentResultImage = finder.findRequiredViewAsType(source, R.id.payment_result_image, "field 'paymentResultImage'", ImageView.class);
    target.returnHomeBtn = finder.findRequiredViewAsType(source, R.id.return_to_home, "field 'returnHomeBtn'", CustomButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paymentResultTv = null;
    target.paymentResultImage = null;
    target.returnHomeBtn = null;

    this.target = null;
  }
}
