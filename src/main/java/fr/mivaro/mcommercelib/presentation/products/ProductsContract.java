/*
 * Defines the view and presenter interfaces for a product list screen. The presenter loads pages
 * of products, either with or without a query. It also adds products, refreshes the cart and opens
 * the cart, product details, error and home screens. The view receives the results: products with
 * paging totals, sorts and facets, empty or error states, added products and cart changes.
 */
package fr.mivaro.mcommercelib.presentation.products;

import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;

import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

import java.util.List;

public interface ProductsContract {

    interface View extends BaseView<Presenter> {

        void populateSortsAndFacets(List<Sort> sorts, List<Facet> facets);

        void showProducts(List<Product> products, long total, int lastPageNumber, int productsTotal);

        void showEmptyProducts(int titleId, int messageId);

        void showLoadingProductsError();

        /**
         * Called with the product and the quantity that were added.
         */
        void onProductAdded(Product product, int quantity);

        /**
         * Receives only the code of the product that failed to be added.
         */
        void showErrorAddingProduct(String productCode);

        void refreshCartInfo(CartModel cart);

        void showLoadingCartError();
    }

    interface Presenter extends BasePresenter {

        void loadProducts(int page);

        void loadProducts(MCMProductsQuery productsQuery, int page);

        void addProduct(ProductModel product, int quantity);

        void refreshCart();

        void openCart();

        void onUpdateCart(int quantity);

        void openProductDetails(String productCode);

        void openErrorScreen();

        void returnHome();
    }
}
