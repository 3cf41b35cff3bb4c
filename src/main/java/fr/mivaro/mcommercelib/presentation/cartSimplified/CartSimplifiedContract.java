package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.content.Context;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * Contract between View and Presenter
 */
public interface CartSimplifiedContract {

    /**
     * The adapter requests deletes with the entry's full quantity as quantityToBeRemoved.
     */
    interface Presenter extends BasePresenter {
        /**
         * Deleting the given product from cart
         * @param product one of many products in the cart
         * @param quantityToBeRemoved quantity that needs to be removed from cart
         */
        void deleteProduct(OrdersEntryModel.OrderEntryModel product, int quantityToBeRemoved);

        /**
         * Update quantity of the {@code product}
         */
        void updateQuantityOfProduct(OrdersEntryModel.OrderEntryModel product,
                                            int newQuantity);

       /**
        * The fragment passes its activity as the context.
        */
       void navigateToCartSummary(Context context);
    }

    interface View extends BaseView<Presenter> {
        /**
         * Populate the given cart with its product
         */
        void populateCart(CartModel cartModel);

        /**
         * Called when a delete fails. The fragment shows it as a long toast.
         */
        void showErrorDeletingProduct();
    }
}
