/*
 * Shows one image of a product full screen, with pinch zoom. startGallery puts the product and the
 * chosen image index into the intent and fades the gallery in. onCreate reads both values back,
 * binds the views with ButterKnife and loads the image URL into a TouchImageView. The close button
 * and the back key both go through returnHome, which finishes with a fade-out.
 */
package fr.mivaro.mcommercelib.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.hybris.mobile.lib.commerce.data.product.Image;
import com.ortiz.touchview.TouchImageView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

public class ImagesGalleryActivity extends SherlockFragmentActivity implements View.OnClickListener{

  private static String ARG_PRODUCT = "args_product";
  private static String ARG_IMAGE_SELECTED = "args_product_index";

  @BindView(R.id.btn_close) ImageView closeButton;
  @BindView(R.id.product_image) TouchImageView productImage;

  private ProductModel product;
  private int imageSelected;

  public static void startGallery(FragmentActivity context, ProductModel product, int imageSelected){
    Intent imagesGalleryIntent = new Intent(context, ImagesGalleryActivity.class);
    imagesGalleryIntent.putExtra(ARG_PRODUCT, product);
    imagesGalleryIntent.putExtra(ARG_IMAGE_SELECTED, imageSelected);
    context.startActivity(imagesGalleryIntent);
    // Called right after startActivity so that the fade-in replaces the default opening
    // transition.
    context.overridePendingTransition(R.anim.mc_fade_in, R.anim.mc_no_anim);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    product = (ProductModel)getIntent().getExtras().getSerializable(ARG_PRODUCT);
    // Read before setContentView; if the extra is missing, the index defaults to 0, the first
    // image.
    imageSelected = getIntent().getExtras().getInt(ARG_IMAGE_SELECTED, 0);

    setContentView(R.layout.mc_activity_images_gallery);

    ButterKnife.bind(this);

    initViews();
  }

  private void initViews() {

    // Using 0.8 as both the current and the minimum zoom keeps the image from shrinking below its
    // initial size.
    productImage.setZoom(0.8f);
    productImage.setMinZoom(0.8f);
    // imageSelected must be a valid position in the product's image gallery list; each entry is
    // cast to Image to get its URL.
    CommonGeneralUtils.loadImage(this, ((Image) product.getImagesGallery().get(imageSelected)).getUrl(), productImage);

    closeButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    returnHome();
  }

  @Override
  public void onBackPressed() {
    returnHome();
  }

  private void returnHome(){
    this.finish();
    // Called after finish so that the fade-out replaces the default closing transition.
    this.overridePendingTransition(R.anim.mc_no_anim, R.anim.mc_fade_out);
  }
}
