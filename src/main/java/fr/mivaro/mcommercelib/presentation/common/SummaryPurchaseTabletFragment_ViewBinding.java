/*
 * Binds the tablet summary dialog's six TextViews and its close cross to a
 * SummaryPurchaseTabletFragment. The constructor writes each found view into the target's fields
 * and attaches a click listener that calls target.close(). unbind reverses both: it clears the
 * fields, then the listener, then the target, so a second unbind fails.
 */
package fr.mivaro.mcommercelib.presentation.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class SummaryPurchaseTabletFragment_ViewBinding<T extends SummaryPurchaseTabletFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View closeCrossButton;

  public SummaryPurchaseTabletFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.articleTV = finder.findRequiredViewAsType(source, R.id.summary_purchase_article, "field 'articleTV'", TextView.class);
    target.deliveryPurchaseTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_delivery, "field 'deliveryPurchaseTv'", TextView.class);
    target.grossTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_gross, "field 'grossTv'", TextView.class);
    target.vatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_vat, "field 'vatTv'", TextView.class);
    target.totalTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total, "field 'totalTv'", TextView.class);
    target.totalVatTv = finder.findRequiredViewAsType(source, R.id.summary_purchase_total_vat, "field 'totalVatTv'", TextView.class);

    View view = finder.findRequiredView(source, R.id.close_cross_button, "method 'close'");
    closeCrossButton = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a burst
    // of taps calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind stops here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleTV = null;
    target.deliveryPurchaseTv = null;
    target.grossTv = null;
    target.vatTv = null;
    target.totalTv = null;
    target.totalVatTv = null;

    // Removing the listener also releases the anonymous listener's hold on target, not just the
    // view reference.
    closeCrossButton.setOnClickListener(null);
    closeCrossButton = null;


    this.target = null;
  }
}
