/*
 * Binds the target's two views by id when it is constructed and clears them on unbind. The target
 * reference doubles as the bound-or-not state: it is set in the constructor and nulled by the
 * first unbind.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.lapostemobile.R;

/**
 * Binds the target's 'imageView' and 'textView' by view id and clears them again on unbind.
 */
public class BulletView_ViewBinding<T extends BulletView> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards.
   */
  protected T target;

  public BulletView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field description is used in the error raised when the id is missing or has
    // another type.
    target.imageView = finder.findRequiredViewAsType(source, R.id.icon_receive, "field 'imageView'", ImageView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.text_receive, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView = null;

    this.target = null;
  }
}
