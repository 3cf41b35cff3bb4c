/*
 * Every call forwards to the content service helper of the MCMManager singleton, passing the
 * caller's receiver, the request id or a fixed default, false and two nulls. getOrder and
 * getBillOrder also pass a QueryOrder that carries only the order code. The answer or the error
 * reaches the receiver, not the caller.
 */
package fr.mivaro.mcommercelib.helper;

import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderHistoryList;
import com.hybris.mobile.lib.commerce.query.QueryOrder;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;

import fr.mivaro.mcommercelib.MCMManager;

/**
 * Reads the signed-in user's orders through the service helper. A null request id uses the
 * helper's own.
 */
public class OrderHelper {

    /**
     * Defaults, one per kind of request, so calls of the same kind made with a null id all carry
     * the same id.
     */
    private static final String GET_ORDERS_REQUEST_ID = "get_orders_request_id";
    private static final String GET_ORDER_REQUEST_ID = "get_order_request_id";
    private static final String GET_BILL_ORDER_REQUEST_ID = "get_bill_order_request_id";

    public static void getOrders(ResponseReceiver<OrderHistoryList> receiver, String requestId) {
        MCMManager.getInstance().getContentServiceHelper().getOrders(receiver,
                requestId != null ? requestId : GET_ORDERS_REQUEST_ID, false, null, null);
    }

    public static void getOrder(String orderCode, ResponseReceiver<Order> receiver, String requestId) {
        MCMManager.getInstance().getContentServiceHelper().getOrder(receiver,
                requestId != null ? requestId : GET_ORDER_REQUEST_ID, queryOrder(orderCode), false, null, null);
    }

    /**
     * The bill of the order, whose invoice URL the order details open.
     */
    public static void getBillOrder(String orderCode, ResponseReceiver<BillOrder> receiver, String requestId) {
        MCMManager.getInstance().getContentServiceHelper().getBillOrder(receiver,
                requestId != null ? requestId : GET_BILL_ORDER_REQUEST_ID, queryOrder(orderCode), false, null, null);
    }

    /**
     * The query holds only the code; a null code is set as it is.
     */
    private static QueryOrder queryOrder(String orderCode) {
        QueryOrder query = new QueryOrder();
        query.setCode(orderCode);
        return query;
    }
}
