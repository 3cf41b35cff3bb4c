/*
 * Renders one order as a vertical list. Position 0 is a header with date, code, status, total,
 * article count and action buttons. The entry rows follow, each showing one OrderEntry's product
 * in a BoutiqueItemView. The last position is a footer with addresses and amounts. The item count
 * is the number of entries plus two, or zero while no order or entry list is set, so nothing is
 * drawn before setOrder. Header button clicks are forwarded to the OnActionsClickListener, which
 * must be set before the user can click.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderEntry;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter of order details recycler view
 *
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int HEADER_TYPE = 1;
    private static final int ROW_ORDER_TYPE = 2;
    private static final int FOOTER_TYPE = 3;
    /**
     * Header date pattern, formatted with the French locale, e.g. 5 March 2024 becomes 05/03/24.
     */
    private static final String DATE_FORMAT = "dd/MM/yy";
    private static final String DELIVERY_COST = "2.9\u20ac";
    private static final String REQUEST_ID = "request_image_id_";
    /**
     * Twenty days in milliseconds, 86,400,000 × 20 = 1,728,000,000, used by before20days.
     */
    private static final long TWENTY_DAYS = 24L * 60L * 60L * 1000L * 20L;

    private Order mOrder;

    private OnActionsClickListener onActionsClickListener;
    /**
     * One formatter instance per adapter, reused for every header bind.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.FRANCE);

    /**
     * Replacing the order redraws every position, because the header, rows and footer all depend
     * on it.
     */
    public void setOrder(Order order) {
        this.mOrder = order;
        notifyDataSetChanged();
    }

    /**
     * set button click interface lister
     **/
    public void setOnActionsClickListener(OnActionsClickListener onActionsClickListener) {
        this.onActionsClickListener = onActionsClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder orderHolder;
        // Any type other than header or row gets the footer layout.
        if (viewType == HEADER_TYPE) {
            final View itemView = inflater.inflate(R.layout.mc_item_order_detail_header, parent, false);
            orderHolder = new HeaderViewHolder(itemView);
        } else if (viewType == ROW_ORDER_TYPE) {
            // Row views are built in code rather than inflated, which is why OrderViewHolder can
            // cast itemView to BoutiqueItemView.
            final View itemView = new BoutiqueItemView(parent.getContext(), false);
            orderHolder = new OrderViewHolder(itemView);
        } else {
            final View itemView = inflater.inflate(R.layout.mc_item_order_detail_footer, parent, false);
            orderHolder = new FooterViewHolder(itemView);
        }
        return orderHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == HEADER_TYPE) {
            bindHeader(holder.itemView.getContext(), (HeaderViewHolder) holder);
        } else if (itemViewType == ROW_ORDER_TYPE) {
            // The header occupies position 0, so subtracting one gives the entry index.
            bindOrderRow((OrderViewHolder) holder, position - 1);
        } else {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 entries: count is 5, position 0 is the header, positions 1 to 3 are below
        // 4 and become rows, and position 4 is the footer.
        return position == 0
                ? HEADER_TYPE
                : position < getOrderEntriesCount() - 1
                ? ROW_ORDER_TYPE
                : FOOTER_TYPE;
    }

    @Override
    public int getItemCount() {
        return getOrderEntriesCount();
    }

    private int getOrderEntriesCount() {
        // The two extra slots are the header and the footer; a null order or null entry list
        // yields an empty list.
        return mOrder != null && mOrder.getEntries() != null
                ? mOrder.getEntries().size() + 2
                : 0;
    }

    private void bindHeader(Context context, HeaderViewHolder headerHolder) {
        // The return button only shows for orders created within the last twenty days.
        headerHolder.returnButton.setVisibility(before20days() ? View.VISIBLE : View.GONE);
        headerHolder.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes setOnActionsClickListener has been called; with no listener, the click
                // throws a NullPointerException.
                onActionsClickListener.onReturnClicked();
            }
        });

        headerHolder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionsClickListener.onRenewClicked();
            }
        });

        headerHolder.billButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionsClickListener.onBillClicked();
            }
        });

        // Unlike the footer, the header reads these order fields without null checks, so the order
        // given to setOrder must carry a creation date, a code, a status and a total with tax.
        headerHolder.date.setText(sdf.format(mOrder.getCreated()));
        headerHolder.number.setText(mOrder.getCode());
        headerHolder.status.setText(mOrder.getStatusDisplay());
        headerHolder.total.setText(mOrder.getTotalPriceWithTax().getFormattedValue());

        int articlesCount = mOrder.getEntries().size();
        // getQuantityString picks the singular or plural form from the count and also passes it as
        // the format argument.
        headerHolder.numOfArt.setText(
                context.getResources().getQuantityString(
                        R.plurals.mc_order_header,
                        articlesCount,
                        articlesCount));

        // The bill button is hidden when the order has no invoice id, and always hidden on
        // tablets.
        if (mOrder.getInvoiceID() == null || MCMManager.getInstance().isDeviceTablet()) {
            headerHolder.billButton.setVisibility(View.GONE);
        } else {
            headerHolder.billButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean before20days() {
        // Example: an order created 25 days ago is not after now minus 20 days, so this returns
        // false and the return button is hidden.
        return mOrder.getCreated().after(new Date((System.currentTimeMillis()) - TWENTY_DAYS));
    }

    private void bindOrderRow(OrderViewHolder orderViewHolder, int position) {
        // Wraps the entry's product so the title, price, weight and image URL are derived through
        // ProductModel.
        final ProductModel productModel = new ProductModel<>(
                ((OrderEntry) mOrder.getEntries().get(position)).getProduct()
        );
        final BoutiqueItemView boutiqueItemView = orderViewHolder.getBoutiqueView();
        boutiqueItemView.setTitle(productModel.getTitle());
        boutiqueItemView.setPrice(productModel.getPrice());
        boutiqueItemView.setDestination(productModel.getDestinationEnvoi(),
                productModel.getWeight(),
                productModel.getLevelStatus());
        boutiqueItemView.setAvailability(productModel);
        // The quantity comes from the order entry, not from the product.
        boutiqueItemView.setAmount(((OrderEntry) mOrder.getEntries().get(position)).getQuantity());

        CommonGeneralUtils.loadImage(
                orderViewHolder.itemView.getContext(),
                productModel.getImageThumbnailUrl(),
                boutiqueItemView.getImageView());
        boutiqueItemView.setWeight(productModel.getWeight());
        boutiqueItemView.hideAddProductBadge();
    }

    private void bindFooter(FooterViewHolder holder) {
        // Each footer field is set only when its source value exists; otherwise the view keeps
        // whatever text it already had.
        if (mOrder.getDeliveryAddress() != null) {
            holder.deliveryAddress.setText(AddressHelper.compoundAddress(mOrder.getDeliveryAddress()));
        }

        if (mOrder.getPaymentInfo() != null && mOrder.getPaymentInfo().getBillingAddress() != null) {
            holder.billAddress.setText(AddressHelper.compoundAddress(mOrder.getPaymentInfo().getBillingAddress()));
        }

        if (mOrder.getSubTotal() != null) {
            // The view named numOfArticles receives the subtotal amount. Further down, grossCost
            // receives the total with tax and totalCost the total price.
            holder.numOfArticles.setText(mOrder.getSubTotal().getFormattedValue());
        }

        if (mOrder.getDeliveryCost() != null) {
            holder.deliveryCost.setText(mOrder.getDeliveryCost().getFormattedValue());
        }

        if (mOrder.getTotalPriceWithTax() != null) {
            holder.grossCost.setText(mOrder.getTotalPriceWithTax().getFormattedValue());
        }

        if (mOrder.getTotalTax() != null) {
            holder.taxCost.setText(mOrder.getTotalTax().getFormattedValue());
        }

        if (mOrder.getTotalPrice() != null) {
            holder.totalCost.setText(mOrder.getTotalPrice().getFormattedValue());
        }
    }

    /**
     * View holder of header item
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.return_button)
        public CustomButton returnButton;
        @BindView(R.id.renew_button)
        public CustomButton renewButton;
        @BindView(R.id.bill_button)
        public TextView billButton;
        @BindView(R.id.order_date)
        public CustomTextView date;
        @BindView(R.id.order_number)
        public CustomTextView number;
        @BindView(R.id.order_status)
        public CustomTextView status;
        @BindView(R.id.order_total)
        public CustomTextView total;
        @BindView(R.id.order_num_of_articles)
        public CustomTextView numOfArt;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated HeaderViewHolder binding.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * View holder of row item
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public OrderViewHolder(View itemView) {
            super(itemView);

            // Availability is hidden once, when the holder is created, not on each bind.
            getBoutiqueView().hideAvailability();
        }

        public BoutiqueItemView getBoutiqueView() {
            // The cast holds because onCreateViewHolder only creates this holder around a
            // BoutiqueItemView.
            return (BoutiqueItemView) itemView;
        }
    }

    /**
     * View holder of footer item
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.delivery_address)
        public CustomTextView deliveryAddress;
        @BindView(R.id.bill_address)
        public CustomTextView billAddress;
        @BindView(R.id.num_of_articles)
        public CustomTextView numOfArticles;
        @BindView(R.id.delivery_cost)
        public CustomTextView deliveryCost;
        @BindView(R.id.gross_cost)
        public CustomTextView grossCost;
        @BindView(R.id.tax_cost)
        public CustomTextView taxCost;
        @BindView(R.id.total_cost)
        public CustomTextView totalCost;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Fills the footer's @BindView fields through the generated FooterViewHolder binding.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for the three header buttons: return, renew and bill.
     */
    public interface OnActionsClickListener {
        void onReturnClicked();

        void onRenewClicked();

        void onBillClicked();
    }
}
