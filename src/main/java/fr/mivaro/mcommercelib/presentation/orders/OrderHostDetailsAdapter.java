/*
 * Fills a RecyclerView with the entries of one order, reusing OrderDetailsAdapter's view holder
 * around a BoutiqueItemView built in code. Each bind wraps the entry's product in a ProductModel
 * and copies its title, price and thumbnail, plus the entry's quantity, into the row. The list is
 * kept as given and is never copied or changed here.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hybris.mobile.lib.commerce.data.order.OrderEntry;

import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;
import fr.mivaro.mcommercelib.presentation.orderDetails.OrderDetailsAdapter;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.List;

/**
 * The products of one order inside its row of the orders list, drawn like the rows of the order
 * details. A null list shows no product.
 */
public class OrderHostDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.OrderViewHolder> {

    private final List<OrderEntry> entries;

    public OrderHostDetailsAdapter(List<OrderEntry> entries) {
        this.entries = entries;
    }

    @Override
    public OrderDetailsAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is created in code rather than inflated, so the parent is used only for
        // its Context.
        return new OrderDetailsAdapter.OrderViewHolder(new BoutiqueItemView(parent.getContext(), false));
    }

    @Override
    public void onBindViewHolder(OrderDetailsAdapter.OrderViewHolder holder, int position) {
        // This never runs on a null list, because getItemCount then reports 0 rows.
        OrderEntry entry = entries.get(position);
        ProductModel product = new ProductModel<>(entry.getProduct());
        BoutiqueItemView view = holder.getBoutiqueView();
        view.setTitle(product.getTitle());
        view.setPrice(product.getPrice());
        view.setAmount(entry.getQuantity());
        // Each row in this list shows an already ordered product, so the add badge is hidden on
        // every bind.
        view.hideAddProductBadge();
        CommonGeneralUtils.loadImage(view.getContext(), product.getImageThumbnailUrl(), view.getImageView());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return entries != null ? entries.size() : 0;
    }
}
