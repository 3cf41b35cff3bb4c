/*
 * Gives ButterKnife a factory for the category row holder: bind creates a
 * CategoriesAdapter$CategoryViewHolder_ViewBinding, which fills the holder's views from source,
 * and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoriesAdapter$CategoryViewHolder_ViewBinder implements ViewBinder<CategoriesAdapter.CategoryViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CategoriesAdapter.CategoryViewHolder target, Object source) {
    return new CategoriesAdapter$CategoryViewHolder_ViewBinding<>(target, finder, source);
  }
}
