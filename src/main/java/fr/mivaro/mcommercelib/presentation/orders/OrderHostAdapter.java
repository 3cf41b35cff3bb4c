/*
 * Feeds a ListView with one row per order-history entry. Each row shows the weekday and date, the
 * total, the order number, the status text and a detail button. getView reuses a recycled row when
 * one is given, but looks up its views again on every call and gives the row's inner RecyclerView
 * a new OrderHostDetailsAdapter built with null. The detail button hands the order at that
 * position to the listener given through setOnItemClickListener. The view fields are overwritten
 * on each getView call, so they only refer to the row bound most recently.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.utilities.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderHostAdapter extends BaseAdapter {
    /**
     * setOrders clears this list, copies the new entries into it and refreshes the display;
     * getView indexes it directly by position.
     */
    public List<OrderHistory> mOrderHistoriesList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    private CustomTextView mDateCommandTV;
    private CustomTextView mPriceCommandTV;
    private CustomTextView mOrderNumberTV;
    private CustomTextView mOrderStatusTV;
    private RecyclerView mRecyclerView;
    private OrderHostDetailsAdapter mAdapter;

    public void setOrders(List<OrderHistory> orders) {
        mOrderHistoriesList.clear();
        mOrderHistoriesList.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  mOrderHistoriesList != null ? mOrderHistoriesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // reuse the recycled view or inflate a new one
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.mc_item_order_available, parent, false);
        }

        // No holder is kept on the row, so these lookups run on every call, recycled rows
        // included.
        mDateCommandTV = (CustomTextView) view.findViewById(R.id.command_date_command_textview);
        mPriceCommandTV = (CustomTextView) view.findViewById(R.id.command_price_command_textview);
        mOrderNumberTV = (CustomTextView) view.findViewById(R.id.command_number_textview);
        mOrderStatusTV = (CustomTextView) view.findViewById(R.id.command_validation_textview);
        CustomButton mBtnDetail = (CustomButton) view.findViewById(R.id.btn_detail);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // A new inner adapter is created and attached on every bind, so nothing from a recycled
        // row's inner list carries over.
        mAdapter = new OrderHostDetailsAdapter(null);

        mRecyclerView.setAdapter(mAdapter);

        // A new listener is created on each bind and captures this call's position, so a recycled
        // row's button reports the order the row currently shows.
        mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClicked(mOrderHistoriesList.get(position));
            }
        });

        // The placed date is passed as its toString text for the reformatted date, and as yyyy-MM-dd
        // for the weekday.
        String date = mOrderHistoriesList.get(position).getPlaced().toString();
        String day = DateTimeUtils.getDayOfWeek(parent.getContext(), new SimpleDateFormat("yyyy-MM-dd").format(mOrderHistoriesList.get(position).getPlaced()));

        // The weekday and the converted date are joined with a single space and inserted into the
        // mc_orders_available_defaul_1 text through String.format.
        String tDate = String.format(parent.getContext().getString(R.string.mc_orders_available_defaul_1), day + " " + DateTimeUtils.convertFormatFullDateToStringYYYYMMDD(date));
        mDateCommandTV.setText(tDate);

        // The total's already formatted value is inserted into the mc_orders_available_defaul_2
        // text.
        String tPrice = String.format(parent.getContext().getString(R.string.mc_orders_available_defaul_2), mOrderHistoriesList.get(position).getTotal().getFormattedValue());
        mPriceCommandTV.setText(tPrice);

        // OrderAdapter passes the code to getString as a format argument, while this row formats
        // the prefix string itself with String.format; both insert the order code.
        String orderNumber = String.format(parent.getContext().getString(R.string.mc_order_number_prefix), mOrderHistoriesList.get(position).getCode());
        mOrderNumberTV.setText(orderNumber);

        String orderStatus = mOrderHistoriesList.get(position).getStatusDisplay();
        mOrderStatusTV.setText(orderStatus);

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(OrderHistory order);
    }
}
