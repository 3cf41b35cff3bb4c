/*
 * Connects PaymentFragment's annotated fields to views in the source: the WebView, the scan button
 * and the root layout, each of which must exist. The scan button also gets a debouncing click
 * listener that calls backScanPay. unbind() nulls those fields and detaches the listener; it can
 * run only once, and a second call throws IllegalStateException.
 */
package fr.mivaro.mcommercelib.presentation.payment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class PaymentFragment_ViewBinding<T extends PaymentFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnScanpayView;

  public PaymentFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.payment_webView, "field 'webView'", WebView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_scanpay, "field 'btnScanpay' and method 'backScanPay'");
    target.btnScanpay = finder.castView(view, R.id.btn_scanpay, "field 'btnScanpay'", Button.class);
    btnScanpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backScanPay();
      }
    });
    target.layoutRoot = finder.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this check rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.btnScanpay = null;
    target.layoutRoot = null;

    btnScanpayView.setOnClickListener(null);
    btnScanpayView = null;

    this.target = null;
  }
}
