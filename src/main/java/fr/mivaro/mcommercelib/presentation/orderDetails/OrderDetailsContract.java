/*
 * Groups the view and presenter interfaces of the order-details screen. The presenter pushes an
 * order or a bill URL to the view. The view forwards user actions to the presenter: close, return
 * email, renew into the cart, fetch the bill, and go home.
 */
package fr.mivaro.mcommercelib.presentation.orderDetails;

import android.content.Context;

import com.hybris.mobile.lib.commerce.data.order.Order;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public class OrderDetailsContract {

    public interface View extends BaseView<Presenter> {

        void showOrderDetail(Order order);

        void loadUrlBill(String urlBill);


    }

    interface Presenter extends BasePresenter {

        void closeOrderDetails();

        void launchOrderEmail();

        void navigateToCartSummary(Context context);

        void fectchBillOrder();

        void returnHome();
    }


}
