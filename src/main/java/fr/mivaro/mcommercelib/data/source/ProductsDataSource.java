/*
 * Declares asynchronous catalog reads: one product by code, product lists from a structured query
 * or a paged text search, and a category hierarchy, plus a user alert request. Each method returns
 * nothing and answers through a callback that splits success from failure.
 */
package fr.mivaro.mcommercelib.data.source;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;
import com.hybris.mobile.lib.commerce.query.QueryCatalog;

import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.ProductModel;

import java.util.List;
import java.util.Map;

public interface ProductsDataSource {

    interface GetProductsCallback {

        /**
         * Carries a page of results with paging and refinement data: a product count, the page
         * size, the available sorts and facets, and a catalog version.
         */
        void onProductsLoaded(List<Product> products, long catalogVersion, int numberOfProducts, int pageSize, List<Sort> sorts, List<Facet> facets);

        void onErrorLoadingProducts(ErrorResponse error);
    }

    interface GetProductsByCategoryCallback {

        void onProductsLoaded(CategoryHierarchy categoryHierarchy);

        void onErrorLoadingProducts(ErrorResponse error);
    }

    interface GetProductCallback {

        void onProductLoaded(ProductModel product);

        void onErrorLoadingProduct(ErrorResponse error);
    }

    /**
     * Unlike the other callbacks, neither method carries data, so a failed alert gives the caller
     * no ErrorResponse to inspect.
     */
    interface GetAlertCallback {
        void onSuccess();
        void onError();
    }

    void getProduct(String code, GetProductCallback callback);

    /**
     * Both getProducts overloads report through GetProductsCallback, so a structured query and a
     * text search deliver results in the same shape.
     */
    void getProducts(MCMProductsQuery queryString, @NonNull GetProductsCallback callback);

    /**
     * Get products matching a search query
     * @param query  String
     * @param currentPage int
     * @param callback GetProductsCallback
     */
    void getProducts(int currentPage, String query, @NonNull GetProductsCallback callback);

    void getProductsByCategory(QueryCatalog queryCatalog, @NonNull GetProductsByCategoryCallback callback);

    void alertUser(String type, Map body, GetAlertCallback callback);
}
