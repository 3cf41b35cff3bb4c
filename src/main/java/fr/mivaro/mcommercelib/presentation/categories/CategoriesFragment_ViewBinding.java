package fr.mivaro.mcommercelib.presentation.categories;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

/**
 * Binds the RecyclerView field 'mList' of the target by view id and clears it again on unbind.
 */
public class CategoriesFragment_ViewBinding<T extends CategoriesFragment> implements Unbinder {
  protected T target;

  public CategoriesFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mList = finder.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;

    this.target = null;
  }
}
