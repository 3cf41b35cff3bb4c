/*
 * Lets ButterKnife bind an ImagesGalleryActivity by creating an ImagesGalleryActivity_ViewBinding
 * with the target, finder and source it receives.
 */
package fr.mivaro.mcommercelib.presentation.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagesGalleryActivity_ViewBinder implements ViewBinder<ImagesGalleryActivity> {
  @Override
  public Unbinder bind(Finder finder, ImagesGalleryActivity target, Object source) {
    return new ImagesGalleryActivity_ViewBinding<>(target, finder, source);
  }
}
