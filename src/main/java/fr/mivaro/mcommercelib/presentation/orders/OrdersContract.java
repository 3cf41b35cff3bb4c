/*
 * Pairs the orders-list view, which receives the order-history entries to show, with its
 * presenter, which starts loading and handles going home, closing the list and opening one order's
 * details.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import com.hybris.mobile.lib.commerce.data.order.OrderHistory;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

import java.util.List;

public class OrdersContract {
    public interface View extends BaseView<Presenter> {

        void showOrders(List<OrderHistory> products);
    }

    interface Presenter extends BasePresenter {

        void returnHome();

        void closeOrders();

        void openOrderDetail(OrderHistory order);
    }
}
