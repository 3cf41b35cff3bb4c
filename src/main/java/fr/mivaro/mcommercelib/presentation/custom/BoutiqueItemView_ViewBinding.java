/*
 * Assigns each bound field of a BoutiqueItemView from the views found in source, and clears the
 * fields again on unbind. Required lookups fill the fields the view uses without null checks.
 * Optional lookups fill its @Nullable fields and may leave them null. The binding holds the target
 * only until unbind.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class BoutiqueItemView_ViewBinding<T extends BoutiqueItemView> implements Unbinder {
  protected T target;

  public BoutiqueItemView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class, and the quoted field name is used in that error.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.item_boutique_title, "field 'titleTv'", TextView.class);
    target.destinationTv = finder.findRequiredViewAsType(source, R.id.item_boutique_destination, "field 'destinationTv'", TextView.class);
    target.weightTv = finder.findRequiredViewAsType(source, R.id.item_boutique_weight, "field 'weightTv'", TextView.class);
    target.priceTv = finder.findRequiredViewAsType(source, R.id.item_boutique_price, "field 'priceTv'", TextView.class);
    target.availabilityTv = finder.findRequiredViewAsType(source, R.id.item_boutique_availability, "field 'availabilityTv'", TextView.class);
    target.prictureIv = finder.findRequiredViewAsType(source, R.id.item_boutique_image, "field 'prictureIv'", ImageView.class);
    // Optional lookups return null for absent views, which is why BoutiqueItemView checks these
    // fields before use.
    target.amountTv = finder.findOptionalViewAsType(source, R.id.item_boutique_amount, "field 'amountTv'", TextView.class);
    target.addProductBadge = finder.findOptionalViewAsType(source, R.id.item_boutique_badge_product, "field 'addProductBadge'", ImageView.class);
    target.quantitySpinner = finder.findOptionalViewAsType(source, R.id.item_boutique_products_quantity, "field 'quantitySpinner'", Spinner.class);
    target.addButton = finder.findOptionalViewAsType(source, R.id.item_boutique_add_product, "field 'addButton'", CustomButton.class);
    target.detailButton = finder.findOptionalViewAsType(source, R.id.item_boutique_detail_product, "field 'detailButton'", CustomButton.class);
    target.actions_container = finder.findRequiredViewAsType(source, R.id.ll_actions, "field 'actions_container'", LinearLayout.class);
    target.item_boutique_degressivite_TV = finder.findOptionalViewAsType(source, R.id.item_boutique_degressivite, "field 'item_boutique_degressivite_TV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears this.target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so the view's setters must not be called
    // after unbinding.
    target.titleTv = null;
    target.destinationTv = null;
    target.weightTv = null;
    target.priceTv = null;
    target.availabilityTv = null;
    target.prictureIv = null;
    target.amountTv = null;
    target.addProductBadge = null;
    target.quantitySpinner = null;
    target.addButton = null;
    target.detailButton = null;
    target.actions_container = null;
    target.item_boutique_degressivite_TV = null;

    this.target = null;
  }
}
