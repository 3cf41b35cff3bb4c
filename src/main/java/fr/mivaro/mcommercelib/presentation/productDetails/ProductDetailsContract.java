/*
 * Declares the two halves of the product details screen: the view methods that show a product,
 * cart state, add-to-cart results and alert outcomes, and the presenter actions that the view
 * triggers.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import com.hybris.mobile.lib.commerce.data.order.CartModification;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

import java.util.Map;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ProductDetailsContract {

    interface View extends BaseView<Presenter> {

        void showProduct(ProductModel product);

        void showErrorLoadingProduct();

        void onProductAdded(CartModification productAdded, int quantity);

        /**
         * The presenter passes true only from its out-of-stock callback and false for every other
         * add failure.
         */
        void showErrorAddingProduct(boolean isOutOfStockError);

        void showLoadingCartError();

        void refreshCartInfo(CartModel cart);

        void showSuccessAlert();

        void showFailedAlert();
    }

    interface Presenter extends BasePresenter {

        void addProduct(ProductModel product, int quantity);

        void refreshCart();

        void openCart();

        void openErrorScreen();

        void openProductImageFullScreen(ProductModel product, int productImagePosition);

        void returnHome();

        /**
         * In the presenter this forwards the unit count to the library delegate.
         */
        void onUpdateCart(int unitCount);

        void alertUser(String email, Map params);
    }
}
