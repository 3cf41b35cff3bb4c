/*
 * Drives a product listing screen. It loads pages of products through the products data source and
 * passes the results, plus filtered sort and facet options, to the view. It also sends navigation,
 * cart refresh and add-to-cart requests to the navigator and the cart data source. The constructor
 * registers the presenter with the view, so start() can later load the stored query. The product
 * and add-to-cart callbacks check productsView.isActive() before updating content, so results that
 * arrive for an inactive view are not displayed.
 */
package fr.mivaro.mcommercelib.presentation.products;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

import java.util.ArrayList;
import java.util.List;

public class ProductsPresenter implements ProductsContract.Presenter {

    private ProductsContract.View productsView;

    private ProductsDataSource productsDataSource;
    private CartDataSource cartDataSource;

    private BaseNavigator navigator;

    /**
     * Shared query used by start() and loadProducts(int); the page is changed on this object in
     * place.
     */
    private MCMProductsQuery query;


    public ProductsPresenter(@NonNull ProductsContract.View productsView,
                             @NonNull ProductsDataSource productsDataSource,
                             @NonNull CartDataSource cartDataSource,
                             @NonNull BaseNavigator navigator,
                             @NonNull MCMProductsQuery query) {
        this.productsView = productsView;
        this.productsDataSource = productsDataSource;
        this.cartDataSource = cartDataSource;
        this.navigator = navigator;
        this.query = query;
        // Runs after every field is assigned, so a call the view makes back during setPresenter
        // finds a fully set-up presenter.
        this.productsView.setPresenter(this);
    }

    @Override
    public void start() {
        loadProducts(query, true);
    }

    @Override
    public void loadProducts(int page) {
        // The page change stays on the stored query, so calling loadProducts(3) and then start()
        // loads page 3 again.
        query.setCurrentPage(page);
        loadProducts(query, true);
    }

    @Override
    public void loadProducts(MCMProductsQuery query, int page) {
        // Sets the page on the caller's query and loads it once; the stored query field is
        // untouched, so start() and loadProducts(int) keep using the constructor's query.
        query.setCurrentPage(page);
        loadProducts(query, true);
    }

    @Override
    public void openProductDetails(String productId) {
        navigator.navigateToProductDetails(productId);
    }

    @Override
    public void openCart() {
        // open cart screen
        navigator.navigateToCartDetails();
        // tracking
        MCMManager.getInstance().getTracker().trackCartHeader();
    }

    @Override
    public void openErrorScreen() {
        // Only an active view has its spinner cleared and the error screen opened; an inactive
        // view gets neither.
        if (productsView.isActive()) {
            productsView.setLoadingIndicator(false);
            navigator.navigateToErrorScreen();
        }
    }

    @Override
    public void returnHome() {
        navigator.returnMainMenu();
    }

    @Override
    public void onUpdateCart(int totalCartItems) {
        MCMManager.getInstance().getDelegate().onUpdateCart(totalCartItems);
    }

    @Override
    public void refreshCart() {
        loadCart();
    }

    @Override
    public void addProduct(ProductModel product, int amount) {
        addProductToCart(product, amount);
    }

    /**
     * Every caller in this class passes true, so each load shows the spinner, and both callbacks
     * hide it again.
     */
    private void loadProducts(MCMProductsQuery query, boolean showLoadingUI) {
        if (showLoadingUI) {
            productsView.setLoadingIndicator(true);
        }


        productsDataSource.getProducts(query, new ProductsDataSource.GetProductsCallback() {

            @Override
            public void onProductsLoaded(List<Product> products, long totalProducts, int currentPage, int totalPages,
                                         List<Sort> sorts, List<Facet> facets) {
                if (productsView.isActive()) {
                    if (showLoadingUI) {
                        productsView.setLoadingIndicator(false);
                    }

                    if (productsView.isActive()) {
                        processProducts(products, totalProducts, currentPage, totalPages);
                        // Sort and facet options reach the view only on non-tablet devices; on a
                        // tablet only the product list is updated.
                        if (!MCMManager.getInstance().isDeviceTablet()) {
                            productsView.populateSortsAndFacets(getFrontNameSort(sorts), getVisibleFacets(facets));
                        }
                    }
                }
            }

            @Override
            public void onErrorLoadingProducts(ErrorResponse error) {
                // The spinner is hidden before the active check. The error message is shown only
                // when ErrorHelper.processError returns false for the error.
                if (showLoadingUI) {
                    productsView.setLoadingIndicator(false);
                }

                if (productsView.isActive() && !ErrorHelper.processError(error, navigator)) {
                    productsView.showLoadingProductsError();
                }
            }
        });
    }

    /**
     * Keeps facets whose getVisible() is true, in their original order; an empty input gives an
     * empty list.
     */
    private List<Facet> getVisibleFacets(List<Facet> facets) {
        List<Facet> goodFacets = new ArrayList<Facet>();
        for (Facet facet : facets) {
            if (facet.getVisible()) {
                goodFacets.add(facet);
            }
        }
        return goodFacets;
    }

    /**
     * Keeps only sorts with one of four codes and overwrites each kept sort's name in place with a
     * display label; other codes are dropped. For example, codes [price-asc, relevance,
     * price-desc] give two renamed sorts in that order.
     */
    private List<Sort> getFrontNameSort(List<Sort> sorts) {
        List<Sort> goodSorts = new ArrayList<Sort>();
        for (Sort sort : sorts) {
            switch (sort.getCode()) {
                case "price-asc":
                    sort.setName("Prix (croissant)");
                    goodSorts.add(sort);
                    break;
                case "price-desc":
                    sort.setName("Prix (décroissant)");
                    goodSorts.add(sort);
                    break;
                case "dateEmissionLegale-desc":
                    sort.setName("Nouveautés");
                    goodSorts.add(sort);
                    break;
                case "nombreCommandes-desc":
                    sort.setName("Meilleures ventes");
                    goodSorts.add(sort);
                    break;
            }
        }
        return goodSorts;
    }

    private void loadCart() {
        // These callbacks do not check isActive. A null cart is reported with the same cart
        // loading error as a failed request.
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel cart) {
                if (cart != null) {
                    productsView.refreshCartInfo(cart);
                } else {
                    productsView.showLoadingCartError();
                }
            }

            @Override
            public void onErrorLoadingCart(ErrorResponse error) {
                if (!ErrorHelper.processError(error, navigator)) {
                    productsView.showLoadingCartError();
                }
            }
        });
    }

    /**
     * The fourth argument receives totalPages from the products callback. A null or empty list
     * shows the empty state, otherwise the products are shown. The spinner is hidden either way,
     * on top of the reset the caller already did.
     */
    private void processProducts(List<Product> products, long totalProducts, int currentPage, int pageSize) {

        if (products == null || products.isEmpty()) {
            productsView.showEmptyProducts(currentPage, pageSize);
        } else {
            productsView.showProducts(products, totalProducts, currentPage, pageSize);
        }

        productsView.setLoadingIndicator(false);

    }

    private void addProductToCart(final ProductModel product, final int quantity) {
        // Each of the three callbacks below hides this spinner before its isActive check, so the
        // spinner is cleared even for an inactive view.
        productsView.setLoadingIndicator(true);
        cartDataSource.addProductToCart(product, quantity, new CartDataSource.AddProductToCartCallback() {
            @Override
            public void onProductAdded(CartModification productAdded, int addedQuantity) {
                productsView.setLoadingIndicator(false);

                if (productsView.isActive()) {
                    // The product is read from the modification's entry and shown with the
                    // quantity the callback reports, not the quantity that was requested.
                    productsView.onProductAdded(productAdded.getEntry().getProduct(), addedQuantity);
                }
            }

            @Override
            public void onErrorAddingProduct(ErrorResponse error) {
                productsView.setLoadingIndicator(false);

                if (productsView.isActive() && !ErrorHelper.processError(error, navigator)) {
                    // Generic failure message, used only when ErrorHelper.processError returns
                    // false; the out-of-stock case below uses its own message.
                    productsView.showErrorAddingProduct("Ajout impossible : une erreur est survenue");
                }
            }

            @Override
            public void onProductOutOfStock() {
                productsView.setLoadingIndicator(false);
                if (productsView.isActive()) {
                    productsView.showErrorAddingProduct("Ajout impossible : stock insuffisant");
                }
            }
        });
    }
}
