/*
 * Assigns ProductsFragment's view fields by id from a view source and sets them back to null on
 * unbind. Lookups are required for the count text and the list, and optional for the other five
 * fields, which are the ones marked @Nullable.
 */
package fr.mivaro.mcommercelib.presentation.products;

import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

// Generated code from Butter Knife. Do not modify!
public class ProductsFragment_ViewBinding<T extends ProductsFragment> implements Unbinder {
  protected T target;

  public ProductsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // An optional lookup leaves the field null when the layout has no such id, while a required
    // lookup fails.
    target.btnSort = finder.findOptionalViewAsType(source, R.id.btn_sort, "field 'btnSort'", TextView.class);
    target.sortsList = finder.findOptionalViewAsType(source, R.id.spinSorts, "field 'sortsList'", Spinner.class);
    target.totalProductsTextView = finder.findRequiredViewAsType(source, R.id.total_products_available, "field 'totalProductsTextView'", TextView.class);
    target.categoryNameTxtView = finder.findOptionalViewAsType(source, R.id.categoryName, "field 'categoryNameTxtView'", CustomTextView.class);
    target.mGridHeaderView = finder.findOptionalViewAsType(source, R.id.gridLayoutHeaderContainer, "field 'mGridHeaderView'", GridLayout.class);
    target.overScrollView = finder.findOptionalViewAsType(source, R.id.fabButton, "field 'overScrollView'", RelativeLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound field is set to null so the fragment holds no views after unbinding.
    target.btnSort = null;
    target.sortsList = null;
    target.totalProductsTextView = null;
    target.categoryNameTxtView = null;
    target.mGridHeaderView = null;
    target.overScrollView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
