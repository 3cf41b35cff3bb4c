/*
 * Shows the order history in a ListView through an OrderHostAdapter, or a no-orders text when the
 * list is null or empty. Unlike OrdersFragment, it builds its own OrdersPresenter in onCreate from
 * the injected data source and navigator and the MCMManager delegate. It asks that presenter to
 * start on every resume. The back button closes the list through the presenter, and a row's detail
 * button opens that order's details.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.List;

public class OrdersHostFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OrderHostAdapter.OnItemClickListener, OrdersContract.View {

    private Activity mContext;

    private ListView mLvCommandesAvailable;
    OrderHostAdapter mAdapter;

    private ImageView mBtnBackToConnected;

    private LinearLayout mLayoutRoot;

    private TextView mTvNoOrders;

    private OrdersContract.Presenter presenter;

    public static OrdersHostFragment newInstance() {

        OrdersHostFragment fragment = new OrdersHostFragment();
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built in onCreate, which runs before onCreateView and onResume, so it
        // exists by the time onResume calls start.
        presenter = new OrdersPresenter(this, Injection.provideOrderDataSource(),Injection.provideNavigator(getFragmentManager(), getActivity()), MCMManager.getInstance().getDelegate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout parameters of its root element
        // are not resolved against the container.
        View view = inflater.inflate(R.layout.mc_fragment_orders, null);
        // mContext has to be set before initView, which passes it to CommonGeneralUtils.setupUI.
        mContext = getActivity();

        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {

        mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
        mBtnBackToConnected.setOnClickListener(this);

        mTvNoOrders = (TextView) view.findViewById(R.id.no_orders);

        mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
        CommonGeneralUtils.setupUI(mContext, mLayoutRoot);

        mLvCommandesAvailable = (ListView) view.findViewById(R.id.lv_commandes_available);

        mAdapter = new OrderHostAdapter();

        mAdapter.setOnItemClickListener(this);

        mLvCommandesAvailable.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {

        // Only the back button is handled here; initView registers this fragment as the back
        // button's click listener.
        if (view.getId() == R.id.btn_view_back_connected) {
            presenter.closeOrders();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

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
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public void showOrders(List<OrderHistory> products) {

        // A null or empty list hides the list and shows the message without touching the adapter,
        // so the adapter keeps its previous rows.
        if (products == null || products.size() == 0) {
            mLvCommandesAvailable.setVisibility(View.GONE);
            mTvNoOrders.setVisibility(View.VISIBLE);
        }else {
            mAdapter.setOrders(products);
            mLvCommandesAvailable.setVisibility(View.VISIBLE);
            mTvNoOrders.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(OrdersContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
