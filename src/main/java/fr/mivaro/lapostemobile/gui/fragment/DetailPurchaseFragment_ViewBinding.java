/*
 * Copies seven views of a purchase-summary layout into fields of a DetailPurchaseFragment and
 * later clears them. The constructor binds all seven at once, and unbind undoes that exactly one
 * time.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.lapostemobile.R;

public class DetailPurchaseFragment_ViewBinding<T extends DetailPurchaseFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup finds the view by id in source and casts it to the requested widget type. The
   * quoted field name is what Butterknife reports if a required view is absent, so the layout must
   * contain all seven ids.
   */
  public DetailPurchaseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.articleTV = finder.findRequiredViewAsType(source, R.id.summary_purchase_article, "field 'articleTV'", TextView.class);
    target.deliveryPurchaseTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_delivery, "field 'deliveryPurchaseTv'", TextView.class);
    target.grossTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_gross, "field 'grossTv'", TextView.class);
    target.vatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_vat, "field 'vatTv'", TextView.class);
    target.totalTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total, "field 'totalTv'", TextView.class);
    target.totalVatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total_vat, "field 'totalVatTv'", TextView.class);
    target.delete = finder.findRequiredViewAsType(source, R.id.summary_purchase_delete, "field 'delete'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleTV = null;
    target.deliveryPurchaseTv = null;
    target.grossTv = null;
    target.vatTv = null;
    target.totalTv = null;
    target.totalVatTv = null;
    target.delete = null;

    this.target = null;
  }
}
