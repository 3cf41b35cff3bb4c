/*
 * Shows the order history in a RecyclerView through an OrderAdapter, or a no-orders message when
 * there is nothing to show. Its presenter is only set from outside through setPresenter, and every
 * onResume calls start on it. The presenter must therefore be set before the fragment first
 * resumes. Row taps and the home action are passed on to the presenter.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

import java.util.List;

public class OrdersFragment extends BaseFragment implements OrderAdapter.OnItemClickListener, OrdersContract.View {

    public static final String TAG = "OrdersFragment";

    @BindView(R.id.order_list)
    RecyclerView mList;

    @BindView(R.id.no_orders)
    CustomTextView mNoOrders;

    private OrderAdapter mAdapter;

    private OrdersContract.Presenter presenter;

    public static OrdersFragment newInstance(){
        return new OrdersFragment();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_order, container, false);
        // Binding has to come before initViews, which configures mList.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public void initViews() {
        // Init Action Bar
        initActionBarWithTitleAndHomeButtonGray(R.color.mc_yellow, getString(R.string.mc_my_orders));
        mList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(layoutManager);
        // The adapter is created here without any orders; it only receives them when showOrders
        // gets a non-empty list.
        mAdapter = new OrderAdapter();
        mAdapter.setOnItemClickListener(this);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so coming back to this screen asks the presenter again each
        // time.
        presenter.start();
    }

    @Override
    protected void returnHome() {
        presenter.returnHome();
    }

    @Override
    public void onItemClicked(OrderHistory order) {
        presenter.openOrderDetail(order);
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active only while it is added to an activity.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public void showOrders(List<OrderHistory> products) {
        // A null or empty list hides the list and shows the message without touching the adapter,
        // which keeps whatever orders it held before.
        if (products == null || products.size() == 0) {
            mList.setVisibility(View.GONE);
            mNoOrders.setVisibility(View.VISIBLE);
        }else {
            mAdapter.setOrders(products);
            mList.setVisibility(View.VISIBLE);
            mNoOrders.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(OrdersContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
