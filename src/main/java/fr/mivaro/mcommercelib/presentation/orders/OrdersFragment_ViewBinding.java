/*
 * Finds the fragment's order list and its no-orders text in the source, both required, and stores
 * them on the fragment; unbind sets them back to null and forgets the target.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class OrdersFragment_ViewBinding<T extends OrdersFragment> implements Unbinder {
  protected T target;

  public OrdersFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mList = finder.findRequiredViewAsType(source, R.id.order_list, "field 'mList'", RecyclerView.class);
    target.mNoOrders = finder.findRequiredViewAsType(source, R.id.no_orders, "field 'mNoOrders'", CustomTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.mNoOrders = null;

    this.target = null;
  }
}
