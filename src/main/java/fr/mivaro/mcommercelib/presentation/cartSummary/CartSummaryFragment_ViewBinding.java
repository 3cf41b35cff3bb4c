package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

/**
 * Binds the RecyclerView field 'recyclerView' of the target by view id and clears it again on unbind.
 */
public class CartSummaryFragment_ViewBinding<T extends CartSummaryFragment> implements Unbinder {
  protected T target;

  public CartSummaryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
