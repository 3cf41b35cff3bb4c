/*
 * Defines the two sides of the categories screen. The View shows categories, cart info, errors and
 * product-added notices. The Presenter handles navigation to a catalog filter, the cart, home or
 * the error screen, as well as cart refreshes and cart-count updates.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import com.hybris.mobile.lib.commerce.data.product.Product;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface CategoriesContract {
    interface View extends BaseView<Presenter> {

        void populateCategories();

        void showErrorPopulatingCategories(String error);

        void onProductAdded(Product product, int quantity);

        void refreshCartInfo(CartModel cart);

        void showLoadingCartError();
    }

    interface Presenter extends BasePresenter {

        void navigateToCatalogById(String filter);

        void openCart();

        void returnHome();

        void refreshCart();

        void openErrorScreen();

        void onUpdateCart(int size);
    }
}
