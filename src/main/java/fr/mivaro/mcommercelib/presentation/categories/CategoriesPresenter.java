/*
 * Drives the categories screen by passing view events on to the navigator, the MCM tracker and
 * delegate, and the cart data source. start wraps the view's populateCategories between showing
 * and hiding the loading indicator. refreshCart loads the cart, merging it if needed, and hands
 * either the result or an error back to the view.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import android.support.annotation.NonNull;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class CategoriesPresenter implements CategoriesContract.Presenter {

    private final CategoriesContract.View view;
    private final ProductsDataSource productsDataSource;
    private final CartDataSource cartDataSource;
    private final BaseNavigator navigator;

    public CategoriesPresenter(@NonNull CategoriesContract.View view, @NonNull ProductsDataSource productsDataSource,
                               @NonNull CartDataSource cartDataSource, @NonNull BaseNavigator navigator) {
        this.view = view;
        this.productsDataSource = productsDataSource;
        this.cartDataSource = cartDataSource;
        this.navigator = navigator;

        // Registers itself with the view during construction, so the view holds this presenter as
        // soon as the presenter exists.
        this.view.setPresenter(this);

    }

    @Override
    public void start() {
        // The indicator is hidden as soon as populateCategories returns.
        view.setLoadingIndicator(true);
        view.populateCategories();
        view.setLoadingIndicator(false);
    }

    @Override
    public void navigateToCatalogById(String filter) {
        navigator.navigateToCatalogById(filter);
    }

    @Override
    public void openCart() {
        navigator.navigateToCartDetails();
        MCMManager.getInstance().getTracker().trackCartHeader();
    }

    @Override
    public void onUpdateCart(int totalCartItems) {
        MCMManager.getInstance().getDelegate().onUpdateCart(totalCartItems);
    }

    @Override
    public void returnHome() {
        navigator.returnMainMenu();
    }

    @Override
    public void refreshCart() {
        loadCart();
    }

    @Override
    public void openErrorScreen() {
        navigator.navigateToErrorScreenWithBackStack();
    }

    private void loadCart() {
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback(){
            @Override
            public void onCartLoaded(CartModel cart) {
                // A null cart is treated as a load failure and goes to the view's error handling.
                if(cart != null) {
                    view.refreshCartInfo(cart);
                } else {
                    view.showLoadingCartError();
                }
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                // ErrorHelper.processError gets the first chance to handle the error with the
                // navigator. The view shows its cart error only when processError returns false.
                if (!ErrorHelper.processError(error, navigator)){
                    view.showLoadingCartError();
                }
            }
        });
    }
}
