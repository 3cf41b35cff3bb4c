/*
 * Drives the detail screen for one order code. start loads the order through the data source and
 * hands it to the view. fectchBillOrder asks for the bill of the same code and passes its invoice
 * URL to the view. The other methods only forward navigation requests to the navigator. Each load
 * turns the view's loading indicator on before the request, and each result or error is only
 * applied while the view reports itself active.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Order;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.OrderDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class OrderDetailsPresenter implements OrderDetailsContract.Presenter {

    private OrderDataSource orderDataSource;

    private OrderDetailsContract.View orderDetailView;

    /**
     * Passed unchanged to both getOrder and getBillOrder, and fixed for the presenter's whole
     * lifetime.
     */
    private String code;

    private BaseNavigator navigator;

    public OrderDetailsPresenter(@NonNull OrderDetailsContract.View orderDetailView, @NonNull OrderDataSource orderDataSource, @NonNull BaseNavigator navigator, @NonNull String code) {
        this.orderDetailView = orderDetailView;
        this.orderDataSource = orderDataSource;
        this.navigator = navigator;
        this.code = code;
        // Registering with the view here means that constructing the presenter is what wires the
        // view to it, so the view must already be able to accept a presenter.
        this.orderDetailView.setPresenter(this);
    }

    @Override
    public void launchOrderEmail() {
        navigator.launchOrderEmail();
    }

    @Override
    public void returnHome() {
        navigator.returnMainMenu();
    }

    @Override
    public void closeOrderDetails() {
        navigator.goBack();
    }

    @Override
    public void navigateToCartSummary(Context context) {
        navigator.navigateToCartSummary(context);
    }

    @Override
    public void start() {
        // start only loads the order; the bill is requested separately through fectchBillOrder.
        fetchOrder();
    }

    public void fetchOrder() {
        orderDetailView.setLoadingIndicator(true);
        // The same callback type carries order, bill and error hooks; this request uses only the
        // order and error paths, and the bill hook is left empty.
        orderDataSource.getOrder(code, new OrderDataSource.GetOrderCallback() {
            @Override
            public void onOrderLoaded(Order order) {
                // When the view is no longer active, the response is dropped, and the indicator is
                // left in whatever state it was.
                if (orderDetailView.isActive()) {
                    orderDetailView.setLoadingIndicator(false);
                    orderDetailView.showOrderDetail(order);
                }
            }

            @Override
            public void onBillOrderLoaded(BillOrder order) {

            }

            @Override
            public void onErrorLoadingOrder(ErrorResponse error) {
                if (orderDetailView.isActive()) {
                    orderDetailView.setLoadingIndicator(false);
                    // processError gets the first chance to handle the error with the navigator,
                    // and the generic error screen opens only when it returns false.
                    if (!ErrorHelper.processError(error, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void fectchBillOrder() {
        orderDetailView.setLoadingIndicator(true);
        orderDataSource.getBillOrder(code, new OrderDataSource.GetOrderCallback() {
            @Override
            public void onOrderLoaded(Order order) {

            }

            @Override
            public void onBillOrderLoaded(BillOrder order) {
                // Unlike fetchOrder, this turns the indicator off before the active check, so it
                // is cleared even when the view is inactive.
                orderDetailView.setLoadingIndicator(false);
                if (orderDetailView.isActive()) {

                    orderDetailView.loadUrlBill(order.getInvoiceURL());

                }
            }

            @Override
            public void onErrorLoadingOrder(ErrorResponse error) {
                orderDetailView.setLoadingIndicator(false);
                if (orderDetailView.isActive()) {
                    if (!ErrorHelper.processError(error, navigator))
                        navigator.navigateToErrorScreen();
                }
            }
        });
    }
}
