/*
 * Shows a list of order-history entries in a RecyclerView, followed by one footer row. setOrders
 * copies the given entries into the adapter's own list and refreshes the display. Positions below
 * the order count bind an order row, and the single extra last position inflates the footer layout
 * into a ConditionViewHolder, with nothing bound to it. Tapping a row reports the order at that
 * position to the listener given through setOnItemClickListener.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.ConditionViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ROW_ITEM_TYPE = 1;

    private static final int FOOTER_ITEM_TYPE = 2;

    private List<OrderHistory> mOrders = new ArrayList<>();

    /**
     * Dates show as day/month/two-digit year, so the fifth of March 2021 becomes 05/03/21.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);

    private OnItemClickListener mOnItemClickListener;

    public void setOrders(List<OrderHistory> orders) {
        // The entries are copied rather than the caller's list being kept, so later changes to
        // that list don't reach the adapter; orders must not be null, since addAll rejects null.
        mOrders.clear();
        mOrders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two defined ones, and getItemViewType only
        // ever returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ROW_ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_item_order, parent, false);
            viewHolder = new OrderViewHolder(view);
        }
        else if (viewType == FOOTER_ITEM_TYPE) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_footer_order_list, parent, false);
            viewHolder = new ConditionViewHolder(footerView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolderBis, final int position) {

        int itemType = getItemViewType(position);
        // Only order rows are bound; the footer position falls through with nothing set.
        if (itemType == ROW_ITEM_TYPE) {
            OrderHistory order = mOrders.get(position);
            Context context = viewHolderBis.itemView.getContext();
            OrderViewHolder holder = (OrderViewHolder) viewHolderBis;

            holder.price.setText(order.getTotal().getFormattedValue());
            holder.status.setText(order.getStatusDisplay());
            // number is optional in the row layout, so it is only filled when the inflated row has
            // that view.
            if (holder.number != null) {
                holder.number.setText(context.getString(R.string.mc_order_number_prefix, order.getCode()));
            }
            holder.date.setText(context.getString(R.string.mc_order_place,
                    dateFormat.format(order.getPlaced())));

            // The listener keeps the position from this bind and looks the order up in mOrders
            // again when the row is clicked.
            viewHolderBis.itemView.setOnClickListener(new OnClick(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three orders, positions 0 to 2 are rows and position 3 is the footer; with no
        // orders, position 0 is the footer alone.
        return position < getItemOrderCount() ? ROW_ITEM_TYPE : FOOTER_ITEM_TYPE;
    }

    private class OnClick implements View.OnClickListener {

        private int position;

        public OnClick(int position){
            this.position = position;
        }

        @Override public void onClick(View v) {
            mOnItemClickListener.onItemClicked(mOrders.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public int getItemOrderCount() {
        return  mOrders != null ? mOrders.size() : 0;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the count is never zero: an empty order list still gives
        // a count of 1.
        return getItemOrderCount() + 1;
    }

    public interface OnItemClickListener {
        void onItemClicked(OrderHistory order);
    }

    /**
     * Its fields are filled in the constructor by ButterKnife.bind through
     * OrderAdapter$OrderViewHolder_ViewBinding, which assigns them directly, so they cannot be
     * private.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.commande_date)
        TextView date;

        @Nullable @BindView(R.id.commande_number)
        TextView number;

        @BindView(R.id.commande_status)
        TextView status;

        @BindView(R.id.commande_price)
        TextView price;

        public OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
