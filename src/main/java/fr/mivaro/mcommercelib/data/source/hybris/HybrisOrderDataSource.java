/*
 * Fetches the order history, a single order and an order's bill through OrderHelper, passing null
 * as the last argument each time. Each reply's data is forwarded to the matching callback method.
 * All three methods report failures through onErrorLoadingOrder, with the error parsed by
 * ErrorHelper.
 */
package fr.mivaro.mcommercelib.data.source.hybris;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderHistoryList;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import fr.mivaro.mcommercelib.data.source.OrderDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.helper.OrderHelper;

public class HybrisOrderDataSource implements OrderDataSource {

    @Override
    public void getOrders(@NonNull final GetOrdersCallback callback) {
        // Unwraps the order list from the OrderHistoryList reply rather than passing the wrapper
        // on.
        OrderHelper.getOrders(new ResponseReceiver<OrderHistoryList>() {
            @Override
            public void onResponse(Response<OrderHistoryList> response) {
                callback.onOrdersLoaded(response.getData().getOrders());
            }

            @Override
            public void onError(Response<ErrorList> response) {
                callback.onErrorLoadingOrder(ErrorHelper.parseHybrisError(response));
            }
        }, null);
    }

    @Override
    public void getOrder(String OrderCode, @NonNull final GetOrderCallback callback) {
        OrderHelper.getOrder(OrderCode, new ResponseReceiver<Order>() {
                    @Override
                    public void onResponse(Response<Order> response) {
                        callback.onOrderLoaded(response.getData());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorLoadingOrder(ErrorHelper.parseHybrisError(response));
                    }
                }, null);
    }

    /**
     * Uses the same callback type as getOrder, but success arrives through onBillOrderLoaded, so a
     * GetOrderCallback must handle both success methods.
     */
    @Override
    public void getBillOrder(String OrderCode, @NonNull final GetOrderCallback callback) {
        OrderHelper.getBillOrder(OrderCode, new ResponseReceiver<BillOrder>() {
            @Override
            public void onResponse(Response<BillOrder> response) {
                callback.onBillOrderLoaded(response.getData());
            }

            @Override
            public void onError(Response<ErrorList> response) {
                callback.onErrorLoadingOrder(ErrorHelper.parseHybrisError(response));
            }
        }, null);

    }
}
