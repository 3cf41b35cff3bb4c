/*
 * Binds the header's buttons and text views of an order-details holder by resource id in the
 * constructor, and nulls them in unbind. Each lookup checks the view's class against the requested
 * one, so layout and field types must agree. The bill button is requested as a plain TextView,
 * while the other buttons are CustomButton. A missing view or a type mismatch fails with a message
 * naming the field.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class OrderDetailsAdapter$HeaderViewHolder_ViewBinding<T extends OrderDetailsAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  public OrderDetailsAdapter$HeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.returnButton = finder.findRequiredViewAsType(source, R.id.return_button, "field 'returnButton'", CustomButton.class);
    target.renewButton = finder.findRequiredViewAsType(source, R.id.renew_button, "field 'renewButton'", CustomButton.class);
    target.billButton = finder.findRequiredViewAsType(source, R.id.bill_button, "field 'billButton'", TextView.class);
    target.date = finder.findRequiredViewAsType(source, R.id.order_date, "field 'date'", CustomTextView.class);
    target.number = finder.findRequiredViewAsType(source, R.id.order_number, "field 'number'", CustomTextView.class);
    target.status = finder.findRequiredViewAsType(source, R.id.order_status, "field 'status'", CustomTextView.class);
    target.total = finder.findRequiredViewAsType(source, R.id.order_total, "field 'total'", CustomTextView.class);
    target.numOfArt = finder.findRequiredViewAsType(source, R.id.order_num_of_articles, "field 'numOfArt'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.returnButton = null;
    target.renewButton = null;
    target.billButton = null;
    target.date = null;
    target.number = null;
    target.status = null;
    target.total = null;
    target.numOfArt = null;

    this.target = null;
  }
}
