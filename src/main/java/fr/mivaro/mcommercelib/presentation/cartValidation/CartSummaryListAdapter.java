/*
 * Shows a cart as one list for order validation: a header row with totals, an item count and a
 * terms checkbox, one row per cart entry, and a footer row with the delivery address. Positions
 * map as header at 0, entries at 1 to n and footer at n+1, so every entry lookup subtracts one.
 * The header checkbox writes isTermAccepted, which checkOutCart reads when either the header or
 * the footer button is pressed. User actions leave through listener interfaces set by the caller,
 * and setCart and setAddress redraw every row.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.user.Address;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.cartSummary.CartProductViewHolder;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

/**
 * {@link RecyclerView.Adapter} that can display a {@link fr.mivaro.mcommercelib.data.model.ProductModel}
 */
public class CartSummaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String REQUEST_ID = "cart_product_image_";
    /**
     * Added to the entry count in getItemCount for the header row and the footer row; three
     * entries give five rows.
     */
    private static final int COUNT_HEADER_AND_FOOTER = 2;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;

    /**
     * Source of the header totals and the product rows; setCart ignores null, so only the
     * constructor can leave it null, in which case getItemCount returns 0.
     */
    private CartModel cart;

    private SpannableString termsAndCondtions;
    /**
     * Starts null and is filled only by setAddress; the footer formats whatever is held on every
     * bind.
     */
    private Address address;

    private OnCostsInfoListener onCostsInfoListener;
    private CartCheckoutListener cartCheckoutListener;
    private QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener onQuantityChangeListener;
    private OnAddressClickListener onAddressClickedListener;
    private OnProductClickListener onProductClickListener;

    /**
     * Kept in the adapter rather than a holder, so the footer button sees the value set by the
     * header checkbox.
     */
    private boolean isTermAccepted = false;

    public CartSummaryListAdapter(Context context, CartModel cart, SpannableString termsAndCondtions) {
        this.cart = cart;
        this.context = context;
        this.termsAndCondtions = termsAndCondtions;
    }

    /**
     * Shared by every product holder; it receives an adapter position, so one is subtracted to
     * skip the header row, e.g. position 1 deletes entry 0.
     */
    private CartProductViewHolder.CartProductViewHolderListener deleteListener = new CartProductViewHolder.CartProductViewHolderListener() {
        @Override
        public void onClick(View caller, int position) {
            OrdersEntryModel.OrderEntryModel product = cart.getEntries().get(position - 1);
            cartCheckoutListener.onDeleteProduct(product, position - 1, product.getQuantity().intValue());
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_item_validation_purchase_header, parent, false);
            holder = new ValidationHeaderViewHolder(view);
        } else if (viewType == TYPE_PRODUCT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_product_item_detailed, parent, false);
            CartProductViewHolder productViewHolder = new CartProductViewHolder(view, deleteListener);

            // Each product holder gets its own QuantityAdapter, first filled with a 99-entry list;
            // populateProduct replaces that list on every bind to fit the entry's stock.
            final QuantityAdapter adapter = new QuantityAdapter(parent.getContext(), android.R.layout.simple_spinner_item, UtilCollection.buildQuantityList(99));
            productViewHolder.quantity.setAdapter(adapter);
            holder = productViewHolder;
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_item_validation_purchase_footer, parent, false);
            holder = new ValidationFooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int typeView = getItemViewType(position);
        if (typeView == TYPE_HEADER) {
            populateHeader((ValidationHeaderViewHolder) holder);
        } else if (typeView == TYPE_PRODUCT) {
            OrdersEntryModel.OrderEntryModel orderEntry = getItem(position);
            populateProduct((CartProductViewHolder) holder, orderEntry);
        } else if (typeView == TYPE_FOOTER) {
            populateFooter((ValidationFooterViewHolder) holder);
        }
    }

    /**
     * A null cart is ignored and the previous one kept; a non-null cart rebinds every row, header
     * totals included.
     */
    public void setCart(CartModel cart) {
        if (cart != null) {
            this.cart = cart;
            notifyDataSetChanged();
        }
    }

    /**
     * As with setCart, null leaves the current address in place; otherwise all rows rebind so the
     * footer shows the new one.
     */
    public void setAddress(Address address) {
        if (address != null) {
            this.address = address;
            notifyDataSetChanged();
        }
    }

    public void setOnCostsInfoListener(OnCostsInfoListener onCostsInfoListener) {
        this.onCostsInfoListener = onCostsInfoListener;
    }

    public void setOnCartCheckOutListener(CartCheckoutListener onCartCheckoutListener) {
        this.cartCheckoutListener = onCartCheckoutListener;
    }

    public void setOnQuantityChangeListener(QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener onQuantityChangeListener) {
        this.onQuantityChangeListener = onQuantityChangeListener;
    }

    public void setOnAddressClickListener(OnAddressClickListener onAddressClickedListener) {
        this.onAddressClickedListener = onAddressClickedListener;
    }

    public void setOnProductClickListener(OnProductClickListener onProductClickListener) {
        this.onProductClickListener = onProductClickListener;
    }

    /**
     * Fills the header from the cart's formatted totals and reattaches its listeners on every
     * bind. The cost-info click reads onCostsInfoListener at click time, so a listener set after
     * binding is still called.
     */
    private void populateHeader(ValidationHeaderViewHolder viewHolder) {
        int count = cart.getTotalUnitCount();
        viewHolder.costArticles.setText(cart.getSubTotal());
        viewHolder.costDelivery.setText(cart.getDeliveryCost());
        viewHolder.costTotal.setText(cart.getTotalPrice());
        viewHolder.numArticlesText.setText(context.getString(R.string.mc_validation_num_articles, count));
        viewHolder.validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutCart();
            }
        });
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTermAccepted = isChecked;
            }
        });
        viewHolder.validationText.setSpannableText(termsAndCondtions);
        viewHolder.costs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCostsInfoListener != null) {
                    onCostsInfoListener.onCostsInfo();
                }
            }
        });
    }


    private void populateProduct(CartProductViewHolder viewHolder, OrdersEntryModel.OrderEntryModel orderEntry) {
        ProductModel product = orderEntry.getProduct();
        viewHolder.title.setText(product.getName());
        viewHolder.price.setText(orderEntry.getBasePriceFormatted());
        CommonGeneralUtils.loadImage(context, product.getImageThumbnailUrl(), viewHolder.image);

        // Stock capped at 999, unknown stock (-1) treated as 999, never below the ordered quantity
        long stock = orderEntry.getProduct().getStockLevel();
        // The quantity step runs after the cap, so an entry ordered at 1200 yields a stock of 1200
        // despite the 999 cap; stock 3 with a quantity of 5 gives 5.
        stock = stock > 999L ? 999L : stock;
        stock = stock == -1L ? 999L : stock;
        stock = stock < orderEntry.getQuantity().intValue() ? orderEntry.getQuantity().intValue() : stock;

        // Detaches the recycled holder's listener, which may belong to another entry, before the
        // list and selection are reset, then attaches one bound to this entry.
        viewHolder.quantity.setOnItemSelectedListener(null);
        ((QuantityAdapter) viewHolder.quantity.getAdapter()).updateList(UtilCollection.buildQuantityList((int) stock));
        // The selection index is the quantity minus one, e.g. a quantity of 3 selects index 2.
        viewHolder.quantity.setSelection(orderEntry.getQuantity().intValue() - 1);
        viewHolder.quantity.setOnItemSelectedListener(new QuantityAdapter.SpinnerOnItemSelectedListener(orderEntry, onQuantityChangeListener));

        // The product code and the listener are captured at bind time, so a listener set later
        // reaches only rows bound afterwards.
        viewHolder.itemView.setOnClickListener(new OnClickTranslator(product.getCode(), onProductClickListener));
        viewHolder.stock.setAvailability(product);
        viewHolder.weight.setText(viewHolder.itemView.getContext().getString(R.string.mc_charter_boutique_weight, product.getWeight()));
    }

    /**
     * Both this button and the header button go through checkOutCart, so the terms check applies
     * to either.
     */
    private void populateFooter(ValidationFooterViewHolder footerViewHolder) {
        footerViewHolder.validationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutCart();
            }
        });

        // The held address is null until setAddress has received one.
        footerViewHolder.AddressText.setText(compoundAddress(address));
        footerViewHolder.AddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddressClickedListener != null) {
                    onAddressClickedListener.onAddressClicked();
                }
            }
        });
    }

    private String compoundAddress(Address address) {
        return AddressHelper.compoundAddress(address);
    }

    /**
     * Continues checkout only when a listener is set and the terms box is ticked; in every other
     * case, a missing listener included, it shows the no-terms toast.
     */
    private void checkOutCart() {
        if (cartCheckoutListener != null && isTermAccepted) {
            cartCheckoutListener.onContinueCheckout();
        } else {
            Toast.makeText(context, R.string.mc_no_terms_accepted, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts an adapter position to an entry index by skipping the header: position 2 returns
     * entry 1.
     */
    private OrdersEntryModel.OrderEntryModel getItem(int position) {
        return cart.getEntries().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // When the cart or its entries are null the list is empty, so the header and footer are
        // not shown either.
        return cart != null && cart.getEntries() != null ? cart.getEntries().size() + COUNT_HEADER_AND_FOOTER : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so position 0 is always the header; with zero entries the
        // footer sits at position 1 and there are no product rows.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : TYPE_PRODUCT;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        int count = cart.getEntries() == null ? 0 : cart.getEntries().size();
        // Pre-incrementing gives the position after the last entry: with 3 entries, products sit
        // at 1 to 3 and the footer at 4.
        return position == ++count;
    }

    private static class OnClickTranslator implements View.OnClickListener {
        private OnProductClickListener productClickListener;
        private String code;

        public OnClickTranslator(String code, OnProductClickListener productClickListener) {
            this.productClickListener = productClickListener;
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            productClickListener.onProductClicked(code);
        }
    }

    public interface CartCheckoutListener {
        void onContinueCheckout();

        /**
         * Receives the entry, its index in the cart's entries rather than the adapter position,
         * and its current quantity.
         */
        void onDeleteProduct(OrdersEntryModel.OrderEntryModel orderEntry, int position, int quantity);
    }

    public interface OnProductClickListener {
        void onProductClicked(String productCode);
    }

    public interface OnAddressClickListener {
        void onAddressClicked();
    }

    public interface OnDeleteClickListener {
        void onDeleteClicked(int position);
    }

    public interface OnCostsInfoListener {
        void onCostsInfo();
    }

    /**
     * The constructor binds these fields through ButterKnife; they are package-visible so the
     * binding class can assign them.
     */
    public static class ValidationHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.validation_check)
        CustomSquareCheckBox checkbox;
        @BindView(R.id.validation_button)
        CustomButton validateButton;
        @BindView(R.id.validation_cost_articles)
        CustomTextView costArticles;
        @BindView(R.id.validation_cost_delivery)
        CustomTextView costDelivery;
        @BindView(R.id.validation_cost_total)
        CustomTextView costTotal;
        @BindView(R.id.validation_costs)
        View costs;
        @BindView(R.id.validation_num_articles)
        TextView numArticlesText;
        @BindView(R.id.validation_text)
        CustomTextView validationText;

        public ValidationHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The constructor binds these fields through ButterKnife; they are package-visible so the
     * binding class can assign them.
     */
    public static class ValidationFooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.validation_button)
        CustomButton validationButton;
        @BindView(R.id.validation_address_body)
        CustomTextView AddressText;
        @BindView(R.id.validation_address_container)
        View AddressContainer;

        public ValidationFooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
