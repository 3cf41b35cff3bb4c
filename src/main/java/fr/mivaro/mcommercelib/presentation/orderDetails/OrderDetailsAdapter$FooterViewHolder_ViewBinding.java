/*
 * Binds the seven footer text views of an order-details holder by resource id in the constructor,
 * and clears them again in unbind. findRequiredViewAsType looks each id up under source and checks
 * that the view has the requested class. If a view is missing or has the wrong type, it fails with
 * a message built from the field description string. The binding keeps the target only until
 * unbind, which may be called once.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class OrderDetailsAdapter$FooterViewHolder_ViewBinding<T extends OrderDetailsAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  public OrderDetailsAdapter$FooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.deliveryAddress = finder.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", CustomTextView.class);
    target.billAddress = finder.findRequiredViewAsType(source, R.id.bill_address, "field 'billAddress'", CustomTextView.class);
    target.numOfArticles = finder.findRequiredViewAsType(source, R.id.num_of_articles, "field 'numOfArticles'", CustomTextView.class);
    target.deliveryCost = finder.findRequiredViewAsType(source, R.id.delivery_cost, "field 'deliveryCost'", CustomTextView.class);
    target.grossCost = finder.findRequiredViewAsType(source, R.id.gross_cost, "field 'grossCost'", CustomTextView.class);
    target.taxCost = finder.findRequiredViewAsType(source, R.id.tax_cost, "field 'taxCost'", CustomTextView.class);
    target.totalCost = finder.findRequiredViewAsType(source, R.id.total_cost, "field 'totalCost'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled below and throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deliveryAddress = null;
    target.billAddress = null;
    target.numOfArticles = null;
    target.deliveryCost = null;
    target.grossCost = null;
    target.taxCost = null;
    target.totalCost = null;

    this.target = null;
  }
}
