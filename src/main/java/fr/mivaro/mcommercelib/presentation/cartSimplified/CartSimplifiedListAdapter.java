/*
 * Turns a CartModel into list rows: one header row, one row per cart entry, then one footer row.
 * Product positions are shifted by the header, so position p shows entry p - 1. Both the header
 * and footer buttons call onContinueCheckout on the listener. A delete click on a product row
 * reports the entry's full quantity through onDeleteProduct. Each product row has a quantity
 * spinner whose list is rebuilt from the entry's stock. A new selection reaches the quantity
 * listener only when it differs from the entry's current quantity.
 */
package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

public class CartSimplifiedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CartSimplifiedProductViewHolder.CartProductViewHolderListener {

    private CartModel cart;
    private Context context;
    /**
     * Added to the entry count so the header and footer rows are included.
     */
    private static final int COUNT_HEADER_AND_FOOTER = 2;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_HEADER = 0;
    private CartCheckoutListener listener;
    private QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener onQuantityChangeListener;

    public CartSimplifiedListAdapter(Context ctx, CartModel cart, CartCheckoutListener listener) {
        this.cart = cart;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public void onClick(View caller, int position) {
        OrdersEntryModel.OrderEntryModel item = getItem(position);

        if (listener != null) {
            // A delete click always asks to remove the entry's whole current quantity.
            listener.onDeleteProduct(item, position, item.getQuantity().intValue());
        }
    }

    public void setOnQuantityChangeListener(QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener) {
        onQuantityChangeListener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the three that getItemViewType produces.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_simplified_header_item, parent, false);
            holder = new CartSimpliedHeaderViewHolder(view);

        } else if (viewType == TYPE_PRODUCT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_product_item, parent, false);
            CartSimplifiedProductViewHolder  cartSimplifiedProductViewHolder = new CartSimplifiedProductViewHolder(view, this);
            // Each product holder gets its own QuantityAdapter, first built from 99.
            // populateProduct replaces that list with one built from the stock on every bind.
            QuantityAdapter adapter =
                    new QuantityAdapter(parent.getContext(), android.R.layout.simple_spinner_item,
                            UtilCollection.buildQuantityList(99));
            cartSimplifiedProductViewHolder.quantity.setAdapter(adapter);

            holder = cartSimplifiedProductViewHolder;

        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_simplified_footer_item, parent, false);
            holder = new CartSimplifiedFooterViewHolder(view);
        }

        return holder;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int typeView = getItemViewType(position);
        if (typeView == TYPE_HEADER) {
           populateHeader((CartSimpliedHeaderViewHolder)holder);
        } else if (typeView == TYPE_PRODUCT) {
            final OrdersEntryModel.OrderEntryModel orderEntry = getItem(position);
            populateProduct((CartSimplifiedProductViewHolder)holder, orderEntry);
        } else if (typeView == TYPE_FOOTER) {
            populateFooter((CartSimplifiedFooterViewHolder)holder);
        }
    }

    /**
     * The footer and header buttons do the same thing, so checkout can start from either end of
     * the list.
     */
    private void populateFooter(CartSimplifiedFooterViewHolder holder) {
        holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinueCheckout();
                }
            }
        });
    }

    private void populateHeader(final CartSimpliedHeaderViewHolder holder) {
        holder.continueCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinueCheckout();
                }
            }
        });

    }

    private void populateProduct(final CartSimplifiedProductViewHolder holder,
                                 final OrdersEntryModel.OrderEntryModel orderEntry) {
        final ProductModel product = orderEntry.getProduct();
        holder.title.setText(product.getName());
        holder.price.setText(orderEntry.getBasePriceFormatted());
        CommonGeneralUtils.loadImage(context, product.getImageThumbnailUrl(), holder.image);
        // Example traces: stock 5000 becomes 999. Stock -1 skips the cap and becomes 999. Stock 3
        // with quantity 5 becomes 5, so the current quantity always stays selectable.
        long stock = orderEntry.getProduct().getStockLevel();
        // Cap at 999, use 999 for unknown stock (-1), never below the current quantity
        stock = stock > 999L ? 999L : stock;
        stock = stock != -1 ? stock : 999L;
        stock = stock < orderEntry.getQuantity().intValue() ? orderEntry.getQuantity().intValue() : stock;
        // The listener is removed before the list is replaced and the selection is set, so a
        // recycled row's old listener never reports these programmatic changes.
        holder.quantity.setOnItemSelectedListener(null);
        final QuantityAdapter adapter = (QuantityAdapter)
            holder.quantity.getAdapter();

        adapter.updateList(UtilCollection.buildQuantityList((int) stock));
        // Posting delays attaching the new listener until after setSelection below has been
        // applied.
        holder.quantity.post(new Runnable() {
            @Override
            public void run() {
                holder.quantity.setOnItemSelectedListener(new SpinnerOnItemSelectedListener(orderEntry, onQuantityChangeListener));
            }
        });
        // The selection index is the quantity minus one; for example, quantity 3 selects index 2.
        holder.quantity.setSelection(orderEntry.getQuantity().intValue() - 1);
        holder.stock.setAvailability(product);
        holder.weight.setText(holder.itemView.getContext().getString(R.string.mc_charter_boutique_weight, product.getWeight()));

    }



    /**
     * Replaces the cart and redraws every row, header and footer included.
     */
    public void setCart(CartModel cart) {
        this.cart = cart;
        this.notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        // With a null cart or null entries there are no rows at all, not even a header or footer.
        // With 3 entries there are 5 rows.
        return cart != null && cart.getEntries() != null ? cart.getEntries().size() + COUNT_HEADER_AND_FOOTER : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so position 0 is never the footer. With no entries, position
        // 1 is the footer.
        return isPositionHeader(position) ? TYPE_HEADER : (isPositionFooter(position) ? TYPE_FOOTER : TYPE_PRODUCT);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // Pre-increment puts the footer just after the last entry; for example, with 3 entries the
        // footer is position 4.
        int count = cart.getEntries() == null ? 0 : cart.getEntries().size();
        return position == ++count;
    }

    private OrdersEntryModel.OrderEntryModel getItem(int position) {
        // Subtracting one skips the header; this is valid only for product positions.
        return cart.getEntries().get(position - 1);
    }

    /**
     * Handles quantity change for spinners.
     */
    private static class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener;
        private final OrdersEntryModel.OrderEntryModel product;
        public SpinnerOnItemSelectedListener(OrdersEntryModel.OrderEntryModel product, QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener) {
            this.listener = listener;
            this.product = product;
        }


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The cast relies on the spinner's items being Integer values.
            int newQuantity = (Integer) parent.getItemAtPosition(position);
            // A selection equal to the entry's current quantity, such as the bound value being
            // applied again, is dropped, so only real changes reach the listener.
            if (product.getQuantity().intValue() == newQuantity) {
                //No change
                return;
            }
            listener.onQuantityChange(product, newQuantity);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Implemented by the fragment that owns this adapter, which passes both events on to its
     * presenter.
     */
    public interface CartCheckoutListener {
        void onContinueCheckout();
        void onDeleteProduct(OrdersEntryModel.OrderEntryModel orderEntry, int position, int quantityToBeRemoved);
    }
}
