package fr.mivaro.mcommercelib.presentation.activities;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ortiz.touchview.TouchImageView;

import fr.mivaro.mcommercelib.R;

/**
 * Binds the close button and the zoomable image of the gallery. The activity's @BindView
 * annotations name colour resources, which no view can carry; this binding, which is what runs,
 * looks the views up by the gallery layout's view ids.
 */
public class ImagesGalleryActivity_ViewBinding<T extends ImagesGalleryActivity> implements Unbinder {
  protected T target;

  public ImagesGalleryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.closeButton = finder.findRequiredViewAsType(source, R.id.btn_close, "field 'closeButton'", ImageView.class);
    target.productImage = finder.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", TouchImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeButton = null;
    target.productImage = null;

    this.target = null;
  }
}
