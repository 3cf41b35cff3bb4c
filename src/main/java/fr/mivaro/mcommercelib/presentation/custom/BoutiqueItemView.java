/*
 * Shows one shop product as a card with title, price, picture, weight, destination and stock
 * availability. Where the inflated layout has them, it also shows an add button, badge, quantity
 * spinner, detail button and amount label. Every constructor path ends in init, which inflates the
 * layout, binds the views with ButterKnife, builds the availability presenter and puts an empty
 * quantity adapter in the spinner. Callers then fill the card through the setters. setStock
 * refills the spinner, and setOnAddProductListener wires one OnAddProduct to the button, badge and
 * spinner, so a click reports the product with the quantity last picked. Optional views may be
 * null, and each setter that touches one checks it first.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

/**
 * An item view represents product model.
 */
public class BoutiqueItemView extends FrameLayout {
    @Nullable
    @BindView(R.id.item_boutique_add_product)
    CustomButton addButton;
    @Nullable
    @BindView(R.id.item_boutique_badge_product)
    ImageView addProductBadge;
    @Nullable @BindView(R.id.item_boutique_amount) TextView amountTv;
    @BindView(R.id.item_boutique_availability) TextView availabilityTv;
    @BindView(R.id.item_boutique_destination) TextView destinationTv;
    @Nullable @BindView(R.id.item_boutique_detail_product) CustomButton detailButton;
    @Nullable @BindView(R.id.item_boutique_degressivite) TextView item_boutique_degressivite_TV;
    @BindView(R.id.item_boutique_image) ImageView prictureIv;
    @BindView(R.id.item_boutique_price) TextView priceTv;
    @Nullable @BindView(R.id.item_boutique_products_quantity) Spinner quantitySpinner;
    @BindView(R.id.item_boutique_title) TextView titleTv;
    @BindView(R.id.item_boutique_weight) TextView weightTv;
    @BindView(R.id.ll_actions) LinearLayout actions_container;

    /**
     * Read once when the instance is built, before init runs; setDestination uses it to choose
     * between the tablet and phone formats.
     */
    private final boolean isTab = MCMManager.getInstance().isDeviceTablet();

    /**
     * Created in init from the bound availability label, add button and quantity spinner;
     * setAvailability hands each product to it.
     */
    private AvailablePresenter availablePresenter;

    /**
     * When flag is false on a tablet, the action row is hidden. init has already run through the
     * chained constructors, so actions_container is bound by then.
     */
    public BoutiqueItemView(Context context, boolean flag) {
        this(context, null);
        if(!flag && MCMManager.getInstance().isDeviceTablet()){
            actions_container.setVisibility(GONE);
        }
    }

    public BoutiqueItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoutiqueItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public BoutiqueItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Fills the parent's width and wraps its content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), fr.mivaro.mcommercelib.R.layout.mc_product_shop_item, this);
        // Binding must come before the presenter and adapter below, because both read the bound
        // views.
        ButterKnife.bind(this);

        availablePresenter = new TextAvailablePresenter(availabilityTv, addButton, quantitySpinner);

        if (quantitySpinner != null) {
            // Starts with the list built for a stock of 0, and setStock replaces it later. The
            // adapter must stay a QuantityAdapter because setStock casts to it.
            QuantityAdapter adapter = new QuantityAdapter(getContext(),
                    android.R.layout.simple_spinner_item, UtilCollection.buildQuantityList(0));
            quantitySpinner.setAdapter(adapter);
        }
    }

    /**
     * Hide the availability label.
     */
    public void hideAvailability() {
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        availabilityTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Set availability label from the product's stock status.
     */
    public void setAvailability(ProductModel productHelper) {
        availablePresenter.setAvailability(productHelper);
    }

    public TextView getAvailabilityTv() {
        return availabilityTv;
    }

    /**
     * Hide add product badge.
     */
    public void hideAddProductBadge() {
        if (addProductBadge != null) {
            addProductBadge.setVisibility(View.GONE);
        }
    }

    public ImageView getAddProductBadge() {
        return addProductBadge;
    }

    public void setWeight(Integer gramme) {
        // A null weight hides the label instead of leaving earlier text visible.
        if (gramme != null) {
            weightTv.setText(getString(fr.mivaro.mcommercelib.R.string.mc_charter_boutique_weight, gramme));
            weightTv.setVisibility(View.VISIBLE);
        } else {
            weightTv.setVisibility(View.GONE);
        }
    }

    public void setDestination(String destination, Integer gramme, String levelStatus) {
        String destinationText;

        // Both formats fall back to the sample destination string when destination is null or
        // empty.
        if (isTab) {
            destinationText =
                (TextUtils.isEmpty(destination) || destination == null) ?
                    getString(fr.mivaro.mcommercelib.R.string.mc_product_detail_destination_sample) : destination;
        } else {
            destinationText =
                (TextUtils.isEmpty(destination) || destination == null) ?
                    getString(fr.mivaro.mcommercelib.R.string.mc_product_detail_destination_sample) : destination;

            // On phones, separators are added around the text. For example, "France" with status
            // "lowStock" and weight 20 gives " - France - ". A status of "inStock" or null adds no
            // leading separator, and a null weight adds no trailing one.
            if (levelStatus != null && !levelStatus.equals("inStock")) {
                destinationText = " - " + destinationText;
            }

            if (gramme != null) {
                destinationText = destinationText + " - ";
            }
        }

        destinationTv.setText(destinationText);
    }

    public TextView getItem_boutique_degressivite_TV() {
        return item_boutique_degressivite_TV;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setPrice(String price) {
        priceTv.setText(price);
    }

    public ImageView getImageView() {
        return prictureIv;
    }


    private String getString(@StringRes int resId, @Nullable Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void setOnDetailClickListener(OnClickListener onClickListener) {
        // Layouts without a detail button make the whole card clickable instead.
        if (detailButton != null) {
            detailButton.setOnClickListener(onClickListener);
        } else {
            setOnClickListener(onClickListener);
        }
    }

    public void setAmount(long amount) {
        // Does nothing when the layout has no amount label; once shown, the label is never hidden
        // by this class.
        if (amountTv != null) {
            amountTv.setVisibility(View.VISIBLE);
            amountTv.setText(getString(fr.mivaro.mcommercelib.R.string.mc_amount_of_item, amount));
        }
    }

    /**
     * Set the listener delegate for the add-action,
     * Attention ! In these cases, The add-product button SHOULD NOT have any onClick listener.
     */
    public void setOnAddProductListener(OnAddProduct listener) {
        // The same listener object serves all three views, so the amount picked in the spinner is
        // the one that the button or badge reports.
        if (addButton != null) {
            addButton.setOnClickListener(listener);
        }
        if (addProductBadge != null) {
            addProductBadge.setOnClickListener(listener);
        }
        if (quantitySpinner != null) {
            quantitySpinner.setOnItemSelectedListener(listener);
        }
    }

    public void setStock(long stock) {
        if (quantitySpinner != null) {
            // Stock outside 0 to 999 is capped at 999. For example, 12 builds the list for 12,
            // while -1 or 5000 builds it for 999.
            long outStock = 999;
            if (stock >= 0 && stock <= 999) outStock = stock;
            List<Integer> quantities = UtilCollection.buildQuantityList((int) outStock);

            ((QuantityAdapter) quantitySpinner.getAdapter()).updateList(quantities);
            // Resets the choice to the first entry after the list changes.
            quantitySpinner.setSelection(0);

            // A stock of 0 disables the spinner so no quantity can be picked.
            if (outStock == 0) {
                quantitySpinner.setEnabled(false);
            } else {
                quantitySpinner.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the quantity chosen in the spinner and reports it with the product when the add button
     * or badge is clicked. The amount stays 1 until a selection arrives.
     */
    public static class OnAddProduct implements View.OnClickListener,
            AdapterView.OnItemSelectedListener {
        private int amount = 1;
        private OnProductAddListener listener;
        private ProductModel product;

        public OnAddProduct(ProductModel product, OnProductAddListener listener) {
            this.product = product;
            this.listener = listener;
        }


        @Override
        public void onClick(View view) {
            listener.onProductAdded(product, amount);
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // The cast holds because the spinner's adapter is filled from Integer lists.
            this.amount = (Integer) adapterView.getItemAtPosition(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Reports the same fixed code to its listener on every click.
     */
    public static class OnItemSelect implements View.OnClickListener {

        private String code;
        private OnItemSelectedListener listener;

        public OnItemSelect(String code, OnItemSelectedListener listener) {
            this.code = code;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onItemSelected(code);
        }
    }

    public interface OnProductAddListener {
        void onProductAdded(ProductModel product, int amount);
    }
    public interface OnItemSelectedListener {
        void onItemSelected(String code);
    }
}
