/*
 * Declares asynchronous order lookups: the order history list, a single order by code, and a bill
 * for an order by code, each reporting through a callback.
 */
package fr.mivaro.mcommercelib.data.source;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;

import java.util.List;

public interface OrderDataSource {

    /**
     * Used by both getOrder and getBillOrder, so it has one success method per result type plus a
     * shared error method.
     */
    interface GetOrderCallback {

        void onOrderLoaded(Order order);

        void onBillOrderLoaded(BillOrder billOrder);

        void onErrorLoadingOrder(ErrorResponse error);
    }

    interface GetOrdersCallback {

        void onOrdersLoaded(List<OrderHistory> orders);

        void onErrorLoadingOrder(ErrorResponse error);
    }

    void getOrders(@NonNull GetOrdersCallback callback);

    void getOrder(String code, GetOrderCallback callback);

    void getBillOrder(String code, GetOrderCallback callback);
}
