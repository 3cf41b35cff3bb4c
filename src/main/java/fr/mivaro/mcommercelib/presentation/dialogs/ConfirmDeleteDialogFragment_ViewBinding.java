/*
 * Fills the six view fields of a ConfirmDeleteDialogFragment from a view source and clears them
 * again on unbind. The constructor does all the lookups at once, and each binding can be unbound
 * only once.
 */
package fr.mivaro.mcommercelib.presentation.dialogs;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class ConfirmDeleteDialogFragment_ViewBinding<T extends ConfirmDeleteDialogFragment> implements Unbinder {
  protected T target;

  public ConfirmDeleteDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup finds the view by id and checks its type, and fails with the quoted field name
    // in its message if the view is missing or has another type.
    target.messageTv = finder.findRequiredViewAsType(source, R.id.message_title, "field 'messageTv'", TextView.class);
    target.productImageIv = finder.findRequiredViewAsType(source, R.id.image_product, "field 'productImageIv'", ImageView.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title_product, "field 'titleTv'", TextView.class);
    target.priceTv = finder.findRequiredViewAsType(source, R.id.price_product, "field 'priceTv'", TextView.class);
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.delete, "field 'deleteButton'", Button.class);
    target.dismissButton = finder.findRequiredViewAsType(source, R.id.dismiss, "field 'dismissButton'", ImageButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target marks a binding that is already unbound, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageTv = null;
    target.productImageIv = null;
    target.titleTv = null;
    target.priceTv = null;
    target.deleteButton = null;
    target.dismissButton = null;

    this.target = null;
  }
}
