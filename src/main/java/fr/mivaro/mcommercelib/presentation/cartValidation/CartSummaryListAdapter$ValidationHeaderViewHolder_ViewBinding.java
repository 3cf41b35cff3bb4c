/*
 * Connects a header row holder to its layout: the constructor looks up eight views by id in the
 * source and assigns them to the holder's fields. Unbind later nulls those same fields. The
 * binding keeps the holder until unbind, and unbind may run only once.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class CartSummaryListAdapter$ValidationHeaderViewHolder_ViewBinding<T extends CartSummaryListAdapter.ValidationHeaderViewHolder> implements Unbinder {
  protected T target;

  public CartSummaryListAdapter$ValidationHeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is absent from the inflated
    // layout.
    target.checkbox = finder.findRequiredViewAsType(source, R.id.validation_check, "field 'checkbox'", CustomSquareCheckBox.class);
    target.validateButton = finder.findRequiredViewAsType(source, R.id.validation_button, "field 'validateButton'", CustomButton.class);
    target.costArticles = finder.findRequiredViewAsType(source, R.id.validation_cost_articles, "field 'costArticles'", CustomTextView.class);
    target.costDelivery = finder.findRequiredViewAsType(source, R.id.validation_cost_delivery, "field 'costDelivery'", CustomTextView.class);
    target.costTotal = finder.findRequiredViewAsType(source, R.id.validation_cost_total, "field 'costTotal'", CustomTextView.class);
    // The costs area is fetched without a type check because its field is a plain View.
    target.costs = finder.findRequiredView(source, R.id.validation_costs, "field 'costs'");
    target.numArticlesText = finder.findRequiredViewAsType(source, R.id.validation_num_articles, "field 'numArticlesText'", TextView.class);
    target.validationText = finder.findRequiredViewAsType(source, R.id.validation_text, "field 'validationText'", CustomTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkbox = null;
    target.validateButton = null;
    target.costArticles = null;
    target.costDelivery = null;
    target.costTotal = null;
    target.costs = null;
    target.numArticlesText = null;
    target.validationText = null;

    this.target = null;
  }
}
