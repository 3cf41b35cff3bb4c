/*
 * Drives the orders list screen. The presenter registers itself with the view when constructed,
 * loads the order history from the data source when started, and turns view actions into
 * navigation calls. Loading runs through an asynchronous callback. Each branch of that callback
 * first clears the loading indicator, then touches the view or navigates only if the view still
 * reports itself active. Errors go to ErrorHelper first, and the generic error screen is shown
 * only when the helper reports it did not handle them.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.OrderDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import java.util.List;

public class OrdersPresenter implements OrdersContract.Presenter {

    private final OrdersContract.View orderView;

    private final BaseNavigator navigator;

    private final OrderDataSource orderDataSource;

    private final MCMBehaviourDelegate behaviourDelegate;

    public OrdersPresenter(@NonNull OrdersContract.View orderView, @NonNull OrderDataSource orderDataSource,
                           @NonNull BaseNavigator navigator, @NonNull MCMBehaviourDelegate behaviourDelegate) {
        this.orderView = orderView;
        this.orderDataSource = orderDataSource;
        this.navigator = navigator;
        this.behaviourDelegate = behaviourDelegate;
        // Registering here gives the view its presenter as soon as construction ends, so the view
        // can call start() afterwards.
        this.orderView.setPresenter(this);
    }


    /**
     * Open orders detail screen.
     *
     * @param orderHistory the order detail to show.
     */
    @Override
    public void openOrderDetail(OrderHistory orderHistory) {
        navigator.navigateToOrderDetail(orderHistory);
    }

    /**
     * Return main menu.
     */
    @Override
    public void returnHome() {
        navigator.returnMainMenu();
    }

    /**
     * Close orders with correct navigation
     */
    @Override
    public void closeOrders() {
        // Closing goes through the behaviour delegate rather than the navigator, returning to the
        // account screen.
        behaviourDelegate.returnMyAccount();
    }

    /**
     * Fetch the orders
     */
    @Override
    public void start() {
        fetchOrders();
    }

    public void fetchOrders() {
        // The indicator is switched on before the request, and both callback branches switch it
        // off again.
        orderView.setLoadingIndicator(true);
        orderDataSource.getOrders(new OrderDataSource.GetOrdersCallback() {
            @Override
            public void onOrdersLoaded(List<OrderHistory> products) {
                orderView.setLoadingIndicator(false);
                // The indicator is reset even when the view is inactive, but the results are
                // dropped if the view is no longer attached.
                if (orderView.isActive()) {
                    orderView.showOrders(products);
                }
            }

            @Override
            public void onErrorLoadingOrder(ErrorResponse error) {
                orderView.setLoadingIndicator(false);
                if (orderView.isActive()) {
                    // processError returning false means the helper did not handle the error, so
                    // the generic error screen is the fallback.
                    if (!ErrorHelper.processError(error, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }
}
