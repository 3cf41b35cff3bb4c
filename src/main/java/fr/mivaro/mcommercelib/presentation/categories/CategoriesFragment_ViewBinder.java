/*
 * Lets ButterKnife bind a CategoriesFragment: bind builds a CategoriesFragment_ViewBinding for the
 * target and source and returns it as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoriesFragment_ViewBinder implements ViewBinder<CategoriesFragment> {
  @Override public Unbinder bind(Finder finder, CategoriesFragment target, Object source) {
    return new CategoriesFragment_ViewBinding<>(target, finder, source);
  }
}
