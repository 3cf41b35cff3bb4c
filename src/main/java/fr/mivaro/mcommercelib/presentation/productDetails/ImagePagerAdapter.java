/*
 * Supplies a ViewPager with one ImageView page per product image, loading each URL through
 * CommonGeneralUtils and falling back to a no-image drawable. The image list is held by reference,
 * so clear and addAll change the caller's list. Neither of them notifies the pager, so the page
 * count it sees changes only after notifyDataSetChanged. Pages are added to and removed from the
 * stored ViewPager, and taps on loaded images report their position to the optional listener.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hybris.mobile.lib.commerce.data.product.Image;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ImagePagerAdapter extends PagerAdapter {

    // View pager
    private ViewPager viewPager;

    // List containing all the URLs of the images to display
    protected List<Image> imagesUrl;
    private Context context;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public interface ImagePagerAdapterListener{
        void onClickOnImage(int productImagePosition);
    }

    private ImagePagerAdapterListener listener;

    /**
     * Leaves listener null, so taps on images from this adapter do nothing.
     */
    public ImagePagerAdapter(List<Image> imagesUrl, Context context, ViewPager viewPager, ImageView.ScaleType scaleType) {
        this.imagesUrl = imagesUrl;
        this.viewPager = viewPager;
        this.context = context;
        this.scaleType = scaleType;
    }

    /**
     * Keeps the default CENTER_INSIDE scale type.
     */
    public ImagePagerAdapter(List<Image> imagesUrl, Context context, ViewPager viewPager,
                             ImagePagerAdapterListener imagePagerAdapterListener) {
        this.imagesUrl = imagesUrl;
        this.viewPager = viewPager;
        this.context = context;
        this.listener = imagePagerAdapterListener;
    }

    public void clear() {
        this.imagesUrl.clear();
    }

    public void addAll(List<Image> newImagesUrl) {
        if (newImagesUrl != null) {
            this.imagesUrl.addAll(newImagesUrl);
        }
    }

    @Override
    public int getCount() {
        // An empty list still yields one page, which instantiateItem fills with the no-image
        // drawable; a list of three images gives three pages.
        return imagesUrl.size() != 0 ? imagesUrl.size() : 1;
    }

    /**
     * Returns true if a particular object returned from {@link #instantiateItem(ViewGroup, int)} is associated with the View.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // page key.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // Create an imageView with image
        final ImageView imageView = new ImageView(context);
        // The check below sends an empty list, a position past the list end or a blank URL to the
        // placeholder branch, which gets no click listener or content description.
        imageView.setScaleType(scaleType);

        // If Url of image is not empty
        if (!imagesUrl.isEmpty() && position < imagesUrl.size()
                && StringUtils.isNotBlank(imagesUrl.get(position).getUrl())) {
            CommonGeneralUtils.loadImage(context, imagesUrl.get(position).getUrl(), imageView);
            // Position 2 yields "product_detail_image_viewer2", so each page gets its own
            // description.
            imageView.setContentDescription("product_detail_image_viewer"+position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the listener may be null.
                    if (listener != null) {
                        listener.onClickOnImage(position);
                    }
                }
            });
        } else {
            // Url is empty
            imageView.setImageResource(R.drawable.mc_no_image);
        }

        // The ViewGroup argument is not used; the page goes into the stored pager at index 0, and
        // destroyItem removes it by the same reference.
        viewPager.addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        viewPager.removeView((ImageView) view);
    }
}
