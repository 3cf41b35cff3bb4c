/*
 * Looks up the four TextViews of one order row in the given source and stores them on the target
 * holder; unbind later sets those fields back to null and forgets the target.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class OrderAdapter$OrderViewHolder_ViewBinding<T extends OrderAdapter.OrderViewHolder> implements Unbinder {
  protected T target;

  public OrderAdapter$OrderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.date = finder.findRequiredViewAsType(source, R.id.commande_date, "field 'date'", TextView.class);
    // The number view is looked up as optional, matching its @Nullable field, so a row layout
    // without it leaves the field null instead of failing the bind.
    target.number = finder.findOptionalViewAsType(source, R.id.commande_number, "field 'number'", TextView.class);
    target.status = finder.findRequiredViewAsType(source, R.id.commande_status, "field 'status'", TextView.class);
    target.price = finder.findRequiredViewAsType(source, R.id.commande_price, "field 'price'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.number = null;
    target.status = null;
    target.price = null;

    this.target = null;
  }
}
