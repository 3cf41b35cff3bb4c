/*
 * Finds six summary TextViews by id in a source view and writes them into a
 * SummaryPurchaseFragment's fields. unbind nulls those same fields and then drops the target, so
 * each binding can be unbound only once.
 */
package fr.mivaro.mcommercelib.presentation.common;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class SummaryPurchaseFragment_ViewBinding<T extends SummaryPurchaseFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails here if its id is absent from source or the view is not a TextView; the
   * quoted text names the field in that failure.
   */
  public SummaryPurchaseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.articleTV = finder.findRequiredViewAsType(source, R.id.summary_purchase_article, "field 'articleTV'", TextView.class);
    target.deliveryPurchaseTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_delivery, "field 'deliveryPurchaseTv'", TextView.class);
    target.grossTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_gross, "field 'grossTv'", TextView.class);
    target.vatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_vat, "field 'vatTv'", TextView.class);
    target.totalTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total, "field 'totalTv'", TextView.class);
    target.totalVatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total_vat, "field 'totalVatTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here rather than writing to a released
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleTV = null;
    target.deliveryPurchaseTv = null;
    target.grossTv = null;
    target.vatTv = null;
    target.totalTv = null;
    target.totalVatTv = null;

    this.target = null;
  }
}
