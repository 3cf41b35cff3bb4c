/*
 * Shows an order's details in a RecyclerView through OrderDetailsAdapter and acts as the View side
 * of the order-details contract. The presenter arrives through setPresenter and must be set before
 * onResume, which calls start each time. The presenter then supplies the order through
 * showOrderDetail and the bill URL through loadUrlBill. Header button clicks are routed to the
 * presenter, with tracker events for the return email and the bill download. On tablets, a back
 * image closes the details.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.order.Order;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

import java.util.List;

/**
 * OrderDetails Screen
 *
 */
public class OrderDetailsFragment extends BaseFragment implements View.OnClickListener, OrderDetailsContract.View {

    public static final String TAG = "OrderDetailFragment";

    @BindView(R.id.list)
    RecyclerView list;

    private OrderDetailsAdapter adapter;

    private ImageView mBtnBackToConnected;

    private OrderDetailsContract.Presenter presenter;

    /**
     * Despite its name, this listener handles all three header buttons, not only the email one.
     */
    private OrderDetailsAdapter.OnActionsClickListener sendEmail = new OrderDetailsAdapter.OnActionsClickListener() {
        @Override
        public void onReturnClicked() {
            presenter.launchOrderEmail();
            MCMManager.getInstance().getTracker().trackLaunchOrderEmail();

        }

        @Override
        public void onRenewClicked() {
            presenter.navigateToCartSummary(getActivity());
        }

        @Override
        public void onBillClicked() {
            presenter.fectchBillOrder();
            MCMManager.getInstance().getTracker().trackBillDownload();
        }
    };

    public static OrderDetailsFragment newInstance() {
        return new OrderDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_order_detail, container, /* attachToRoot */ false);
        // Binding must come before initViews, which uses list.
        ButterKnife.bind(this, view);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        initActionBarWithTitleAndHomeButtonGray(R.color.mc_yellow,
                getString(R.string.mc_my_orders));
        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new OrderDetailsAdapter();
        adapter.setOnActionsClickListener(sendEmail);
        list.setAdapter(adapter);

        // The back button is looked up and wired only on tablets; onClick still filters by id.
        if(MCMManager.getInstance().isDeviceTablet()){
            // back to connected
            mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
            mBtnBackToConnected.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so the presenter can reload the order each time the screen
        // returns.
        presenter.start();
    }

    @Override
    public void onClick(android.view.View view) {

        if (view.getId() == R.id.btn_view_back_connected) {
            presenter.closeOrderDetails();
        }
    }

    @Override
    protected void returnHome() {
        presenter.returnHome();
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is attached.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public void showOrderDetail(Order order) {
        adapter.setOrder(order);

    }

    public static boolean isActivityForIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, which
        // implicit startActivity calls require.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void loadUrlBill(String urlBill) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // First tries to open the bill as a PDF.
        browserIntent.setDataAndType(Uri.parse(urlBill), "application/pdf");

        if (isActivityForIntentAvailable(getActivity(), browserIntent)) {
            // A chooser is shown when at least one PDF handler exists.
            Intent intent = Intent.createChooser(browserIntent, "test");

            startActivity(intent);
        } else {
            // When no activity handles the PDF type, the same URL is opened with an HTML type
            // instead.
            Intent browserIntenthtml = new Intent(Intent.ACTION_VIEW);
            browserIntenthtml.setDataAndType(Uri.parse(urlBill), "text/html");

            startActivity(browserIntenthtml);
        }

    }

    @Override
    public void setPresenter(OrderDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
