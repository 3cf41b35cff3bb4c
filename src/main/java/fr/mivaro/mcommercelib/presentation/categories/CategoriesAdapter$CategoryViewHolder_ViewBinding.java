/*
 * Looks up the category row's text view and image view by id and stores them in the holder's url
 * and image fields. It keeps the holder so that unbind can clear those fields later.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class CategoriesAdapter$CategoryViewHolder_ViewBinding<T extends CategoriesAdapter.CategoryViewHolder> implements Unbinder {
  protected T target;

  public CategoriesAdapter$CategoryViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.url = finder.findRequiredViewAsType(source, R.id.category_url, "field 'url'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.category_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because target is set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.url = null;
    target.image = null;

    this.target = null;
  }
}
