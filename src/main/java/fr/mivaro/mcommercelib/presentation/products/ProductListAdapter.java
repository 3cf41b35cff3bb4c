/*
 * Shows a list of products followed by one footer row in a RecyclerView. Each product position
 * binds a ProductModel built from the Product to a BoutiqueItemView and hands the add and detail
 * listeners to it. The footer is inflated from a layout into a ConditionViewHolder. The view type
 * for each position comes from comparing the position with the product count. addProducts and
 * cleanProductsList change the held list and then redraw every row.
 */
package fr.mivaro.mcommercelib.presentation.products;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hybris.mobile.lib.commerce.data.product.Product;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;
import fr.mivaro.mcommercelib.presentation.custom.ConditionViewHolder;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.List;

/**
 * Adapter that will be in charge to load a list of product and show it to the user
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for product rows; any position below the product count uses it.
     */
    private final static int ROW_ITEM_TYPE = 1;
    /**
     * Footer view type, equal to 2; it only occurs at the one position after the last product.
     */
    private final static int FOOTER_ITEM_TYPE = ROW_ITEM_TYPE + 1;

    /**
     * Kept by reference, not copied, so adding and clearing also change the caller's list.
     */
    private List<Product> products;
    private BoutiqueItemView.OnItemSelectedListener onItemSelectedListener;
    private BoutiqueItemView.OnProductAddListener onProductAddListener;
    private Context context;

    /**
     * Constructor
     *
     * @param products list of products to show
     */
    public ProductListAdapter(Context context, List<Product> products) {
        this.products = products;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any type other than the two above, but getItemViewType never returns
        // another type.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ROW_ITEM_TYPE) {
            viewHolder = new ProductViewHolder(new BoutiqueItemView(parent.getContext(), true));
        } else if (viewType == FOOTER_ITEM_TYPE) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_footer_product_list, parent, false);
            viewHolder = new ConditionViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer positions are not bound, so the footer keeps its inflated content.
        if (getItemViewType(position) == ROW_ITEM_TYPE) {
            ProductModel productHelper = new ProductModel(products.get(position));
            BoutiqueItemView boutiqueView = ((ProductViewHolder) holder).getBoutiqueView();

            boutiqueView.setTitle(productHelper.getTitle());
            boutiqueView.setPrice(productHelper.getPrice());
            boutiqueView.setDestination(productHelper.getDestinationEnvoi(), productHelper.getWeight(), productHelper.getLevelStatus());
            boutiqueView.setWeight(productHelper.getWeight());
            boutiqueView.setAvailability(productHelper);
            // Both listeners are read now, at bind time, so setting a listener later only reaches
            // rows bound after that.
            boutiqueView.setOnAddProductListener(new BoutiqueItemView.OnAddProduct(productHelper, onProductAddListener));
            boutiqueView.setOnDetailClickListener(new BoutiqueItemView.OnItemSelect(productHelper.getCode(), onItemSelectedListener));
            boutiqueView.setStock(productHelper.getStockLevel());

            CommonGeneralUtils.loadImage(this.context, productHelper.getImageThumbnailUrl(), boutiqueView.getImageView());

            // The badge may be absent from the view; when present it is shown only for available
            // products.
            if (boutiqueView.getAddProductBadge() != null) {
                if (!productHelper.isAvailable()) {
                    boutiqueView.getAddProductBadge().setVisibility(View.GONE);
                } else {
                    boutiqueView.getAddProductBadge().setVisibility(View.VISIBLE);
                }
            }

            // The availability text is hidden when there is no status or the status is "inStock",
            // and shown for any other status.
            if (productHelper.getLevelStatus() == null || (productHelper.getLevelStatus() != null && productHelper.getLevelStatus().equals("inStock"))) {
                boutiqueView.getAvailabilityTv().setVisibility(View.GONE);
            } else {
                boutiqueView.getAvailabilityTv().setVisibility(View.VISIBLE);
            }

            // Shown only when the product has degressive pricing; skipped when the view has no
            // such text.
            if (boutiqueView.getItem_boutique_degressivite_TV() != null) {
                if (productHelper.isDegressivite()) {
                    boutiqueView.getItem_boutique_degressivite_TV().setVisibility(View.VISIBLE);
                } else {
                    boutiqueView.getItem_boutique_degressivite_TV().setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 products, positions 0 to 2 are rows and position 3 is the footer.
        return position < getProductCount() ? ROW_ITEM_TYPE : FOOTER_ITEM_TYPE;
    }

    /**
     * A null list counts as 0 products, so only the footer is shown.
     */
    public int getProductCount() {
        return (products != null) ? products.size() : 0;
    }

    @Override
    public int getItemCount() {
        // extra empty view for footer
        return getProductCount() + 1;
    }

    /**
     * Allows to add a list of new products to old ones already loaded
     *
     * @param products new products to load
     */
    public void addProducts(List<Product> products) {

        // Null input is ignored; otherwise the list given to the constructor must not be null.
        if (products != null) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    public void cleanProductsList() {
        // Everything is redrawn so only the footer remains on screen.
        this.products.clear();
        notifyDataSetChanged();
    }

    /**
     * Used by rows bound after this call to report a product code when its details are clicked.
     */
    public void setOnItemClickListener(BoutiqueItemView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Used by rows bound after this call when a product is added.
     */
    public void setOnProductAddListener(BoutiqueItemView.OnProductAddListener listener) {
        this.onProductAddListener = listener;
    }
}
