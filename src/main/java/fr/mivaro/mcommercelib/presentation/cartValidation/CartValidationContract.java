/*
 * Pairs the cart validation view, which receives a cart to display, with the presenter that
 * handles its actions: placing the order, navigation, product details, cost info, opening a web
 * page, and changing or deleting cart entries.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface CartValidationContract {
    interface View extends BaseView<Presenter> {
        void populateCart(CartModel cart);
    }

    interface Presenter extends BasePresenter {
        void placeOrder();
        void closeCart();
        void goHome();
        void goBack();
        void navigateToAddressManager();
        void showProductDetails(String code);
        void changeQuantityOfProduct(OrdersEntryModel.OrderEntryModel orderEntry, final int oldQuantity);
        void deleteProduct(OrdersEntryModel.OrderEntryModel orderEntry, int position);
        void launchWeb(String url);
        void showCostsInfo();
    }
}
