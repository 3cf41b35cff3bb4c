/*
 * Drives the product details screen. start loads the product given at construction and hands it to
 * the view, while add-to-cart, cart refresh, stock alert and navigation requests go to the data
 * sources, the navigator and MCMManager. Each data-source call is asynchronous. The product and
 * add-to-cart callbacks turn off the loading indicator they turned on, then return early if
 * view.isActive is false. Product, add and cart errors go first to ErrorHelper.processError, and
 * the presenter shows its own error only when that call returns false. Phones and tablets differ
 * in going home, product tracking and cart delegate updates.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.hybris.mobile.lib.commerce.data.order.CartModification;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import java.util.Map;

/**
 * Listens to user actions from the UI ({@link ProductDetailsFragment}), retrieves the data and updates the
 * UI as required.
 */
public class ProductDetailsPresenter implements ProductDetailsContract.Presenter{

    /**
     * Null or empty means start does nothing at all: no loading indicator, no request and no
     * error.
     */
    @Nullable
    private String productCode;

    @NonNull
    private final ProductDetailsContract.View view;

    @NonNull
    private final ProductsDataSource productsDataSource;

    @NonNull
    private final CartDataSource cartDataSource;

    @NonNull
    private final BaseNavigator navigator;

    public ProductDetailsPresenter(@Nullable String productCode, @NonNull ProductDetailsContract.View productDetailsView,
                                   @NonNull ProductsDataSource productsDataSource,
                                   @NonNull CartDataSource cartDataSource, @NonNull BaseNavigator navigator) {
        this.productCode = productCode;
        this.view = productDetailsView;
        this.productsDataSource = productsDataSource;
        this.cartDataSource = cartDataSource;
        this.navigator = navigator;

        // Registering here means that building the presenter is what connects it to the view;
        // start must still be called before anything loads.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadProduct();
    }

    @Override
    public void addProduct(ProductModel product, int quantity) {
        // The public path always shows the loading indicator; the private overload also allows an
        // add without it.
        addProduct(product, quantity, true);
    }

    @Override
    public void refreshCart() {
        loadCart();
    }

    @Override
    public void openCart() {
        navigator.navigateToCartDetails();
        MCMManager.getInstance().getTracker().trackCartHeader();
    }

    @Override
    public void openErrorScreen() {
        navigator.navigateToErrorScreenWithBackStack();
    }

    @Override
    public void openProductImageFullScreen(ProductModel product, int productImagePosition) {
        navigator.navigateToImageFullScreen(product, productImagePosition);
    }

    public void returnHome() {
        // Phones jump back to the main menu, while tablets only go back one step.
        if(! MCMManager.getInstance().isDeviceTablet()) {
            navigator.returnMainMenu();
        }else{
            navigator.goBack();
        }
    }

    private void loadProduct() {
        if (productCode != null && !productCode.isEmpty()) {
            view.setLoadingIndicator(true);

            productsDataSource.getProduct(productCode, new ProductsDataSource.GetProductCallback() {
                @Override
                public void onProductLoaded(ProductModel product) {
                    // Turned off before the active check, so the indicator is reset even when the
                    // view is no longer active.
                    view.setLoadingIndicator(false);

                    if (!view.isActive()) {
                        return;
                    }

                    if (product != null) {
                        view.showProduct(product);
                    } else {
                        view.showErrorLoadingProduct();
                    }

                    // A null product, or one with no name, is shown or reported but not tracked.
                    if(product == null || TextUtils.isEmpty(product.getName())){
                        return;
                    }

                    if(! MCMManager.getInstance().isDeviceTablet()) {
                        // On phones cartDataSource must be a HybrisCartDataSource, or this cast
                        // throws. Category id 12, code P1 and name Stamp give "[12]::P1[Stamp]",
                        // which is tracked under the category name.
                        String itemName = "[" + ((HybrisCartDataSource) cartDataSource).getCategoryId() + "]::"
                                + product.getCode() + "[" + product.getName() + "]";
                        MCMManager.getInstance().getTracker().trackProductDetail(((HybrisCartDataSource) cartDataSource).getCategoryName(),itemName);
                    }else{
                        // Tablets track the product name alone.
                        MCMManager.getInstance().getTracker().trackProductDetail(product.getName());
                    }
                }

                @Override
                public void onErrorLoadingProduct(ErrorResponse error) {
                    view.setLoadingIndicator(false);

                    if (!view.isActive()) {
                        return;
                    }

                    // A true result means ErrorHelper has already dealt with the error, so nothing
                    // more is shown.
                    if (ErrorHelper.processError(error, navigator)) {
                        return;
                    }

                    // A missing product leaves the screen instead of showing an error.
                    if (error.isProductNotFound()) {
                        navigator.goBack();
                    } else {
                        view.showErrorLoadingProduct();
                    }
                }
            });
        }
    }

    /**
     * showLoadingUI is final because the callbacks below read it to decide whether to turn the
     * indicator back off, which keeps each on and off in a pair.
     */
    private void addProduct(ProductModel product, int quantity, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        cartDataSource.addProductToCart(product, quantity, new CartDataSource.AddProductToCartCallback() {
            @Override
            public void onProductAdded(CartModification productAdded, int quantity) {
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                if (!view.isActive()) {
                    return;
                }

                view.onProductAdded(productAdded, quantity);
            }

            @Override
            public void onErrorAddingProduct(ErrorResponse error) {
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                if (!view.isActive()) {
                    return;
                }

                if (ErrorHelper.processError(error, navigator)) {
                    return;
                }

                // false marks a general failure, as opposed to the out-of-stock case below.
                view.showErrorAddingProduct(false);
            }

            @Override
            public void onProductOutOfStock() {
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                if (!view.isActive()) {
                    return;
                }

                view.showErrorAddingProduct(true);
            }
        });
    }

    @Override
    public void onUpdateCart(int quantity) {
        // Passes the count straight to the delegate, with no view update.
        MCMManager.getInstance().getDelegate().onUpdateCart(quantity);
    }

    @Override
    public void alertUser(String uuid, Map params) {
        // Success shows the confirmation and records a tracking event, while failure only shows
        // the failure alert; neither callback checks view.isActive.
        productsDataSource.alertUser(uuid, params,new ProductsDataSource.GetAlertCallback() {

            @Override
            public void onSuccess() {
                Log.d("onSuccess","onSuccess");
                view.showSuccessAlert();
                MCMManager.getInstance().getTracker().trackAlertProductEmail();
            }

            @Override
            public void onError() {
                Log.d("onError","onError");
                view.showFailedAlert();
            }
        });
    }

    private void loadCart() {
        // No loading indicator is shown for cart refreshes.
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {

            @Override
            public void onCartLoaded(CartModel cart) {

                if (cart != null) {
                    view.refreshCartInfo(cart);

                    // Tablets also push the cart's total unit count to the delegate, the same call
                    // that onUpdateCart makes.
                    if(MCMManager.getInstance().isDeviceTablet()) {
                        MCMManager.getInstance().getDelegate().onUpdateCart(cart.getTotalUnitCount());
                    }
                } else {
                    view.showLoadingCartError();
                }
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse errorResponse) {
                // Any error that ErrorHelper does not handle shows the cart loading error, the
                // same as a null cart does.
                if (ErrorHelper.processError(errorResponse, navigator)) {
                    return;
                } else {
                    view.showLoadingCartError();
                }
            }
        });
    }
}
