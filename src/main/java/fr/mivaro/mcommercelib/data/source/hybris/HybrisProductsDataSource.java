/*
 * Adapts the library's product data-source contract to the Hybris commerce library through
 * MCMManager's content service helper. Each public method builds a query object, starts an
 * asynchronous request under a fixed request id, and turns the library's response or ErrorList
 * into a call on the caller's callback. Both public getProducts overloads end in the private
 * getProducts, which unpacks the search page's pagination, sorts and facets. The class holds no
 * state beyond its constants, so one instance can serve many requests at once.
 */
package fr.mivaro.mcommercelib.data.source.hybris;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.EmptyResponse;
import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.hybris.mobile.lib.commerce.query.QueryCatalog;
import com.hybris.mobile.lib.commerce.query.QueryProduct;
import com.hybris.mobile.lib.commerce.query.QueryProducts;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;
import com.hybris.mobile.lib.http.response.Response;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;

import java.util.Map;

public class HybrisProductsDataSource implements ProductsDataSource {

    /**
     * Page size used only by the search-string overload; the MCMProductsQuery overload takes its
     * page size from the caller instead.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request ids are passed with every helper call; category lookups and product searches share
     * GET_PRODUCTS_REQUEST_ID.
     */
    private static final String GET_PRODUCT_REQUEST_ID = "get_product_request_id";
    private static final String PUT_ALERT_REQUEST_ID = "put_alert_request_id";
    private static final String GET_PRODUCTS_REQUEST_ID = "get_products_request_id";

    /**
     * Plain text search: the search string becomes the query text for page currentPage, with
     * PAGE_SIZE results per page and no sort.
     */
    @Override
    public void getProducts(int currentPage, String search, @NonNull GetProductsCallback callback) {
        QueryProducts query = new QueryProducts();

        query.setPageSize(PAGE_SIZE);
        query.setCurrentPage(currentPage);
        query.setQuery(search);

        getProducts(query, callback);
    }

    /**
     * Passes the whole CategoryHierarchy to onProductsLoaded rather than a product list. Errors
     * are turned into the library's error form by ErrorHelper.parseHybrisError, the same as in the
     * other requests.
     */
    @Override
    public void getProductsByCategory(QueryCatalog queryCatalog, @NonNull ProductsDataSource.GetProductsByCategoryCallback callback) {
        MCMManager.getInstance().getContentServiceHelper().getCatalogCategory(new ResponseReceiver<CategoryHierarchy>() {
            @Override
            public void onResponse(Response<CategoryHierarchy> response) {
                callback.onProductsLoaded(response.getData());
            }

            @Override
            public void onError(Response<ErrorList> response) {
                callback.onErrorLoadingProducts(ErrorHelper.parseHybrisError(response));
            }
        }, GET_PRODUCTS_REQUEST_ID, queryCatalog, false, null, null);
    }

    /**
     * Copies page size, current page, sort and filter from the library-neutral query; the filter
     * is sent as the Hybris search query text.
     */
    @Override
    public void getProducts(MCMProductsQuery query, @NonNull GetProductsCallback callback) {
        QueryProducts q = new QueryProducts();
        q.setPageSize(query.getPageSize());
        q.setCurrentPage(query.getCurrentPage());
        q.setSort(query.getSort());
        q.setQuery(query.getFilter());

        getProducts(q, callback);
    }

    /**
     * Shared request path for both public overloads. On success it casts the data to
     * ProductSearchPage and passes the callback six values in order: the products, then total
     * results, current page and total pages from the pagination block, then the sorts and facets.
     * A change to that order must match GetProductsCallback.
     */
    private void getProducts(QueryProducts query, @NonNull GetProductsCallback callback) {
        MCMManager.getInstance().getContentServiceHelper().getProducts(new ResponseReceiver<ProductSearchPage>() {
                                                                           @Override
                                                                           public void onResponse(Response response) {
                                                                               ProductSearchPage result = (ProductSearchPage) response.getData();
                                                                               callback.onProductsLoaded(
                                                                                       result.getProducts(),
                                                                                       result.getPagination().getTotalResults(),
                                                                                       result.getPagination().getCurrentPage(),
                                                                                       result.getPagination().getTotalPages(),
                                                                                       result.getSorts(),
                                                                                       result.getFacets());

                                                                           }

                                                                           @Override
                                                                           public void onError(Response<ErrorList> response) {
                                                                               callback.onErrorLoadingProducts(ErrorHelper.parseHybrisError(response));
                                                                           }
                                                                       },
                GET_PRODUCTS_REQUEST_ID, query, false, null, null);
    }

    /**
     * The id is sent as the product code. On success the Hybris Product is wrapped in a
     * ProductModel before it reaches the callback.
     */
    @Override
    public void getProduct(String id, @NonNull final GetProductCallback callback) {
        QueryProduct query = new QueryProduct();
        query.setCode(id);
        MCMManager.getInstance().getContentServiceHelper().getProduct(new ResponseReceiver<Product>() {
            @Override
            public void onResponse(Response<Product> response) {
                callback.onProductLoaded(new ProductModel<>(response.getData()));
            }

            @Override
            public void onError(Response<ErrorList> response) {
                callback.onErrorLoadingProduct(ErrorHelper.parseHybrisError(response));
            }
        }, GET_PRODUCT_REQUEST_ID, query, false, null, null);
    }

    /**
     * Sends productCode and params as they are. Both outcomes reach the callback without any data:
     * onError gets no error details, unlike the other methods here.
     */
    @Override
    public void alertUser(String productCode, Map params, @NonNull GetAlertCallback callback) {
        MCMManager.getInstance().getContentServiceHelper().alertUser(new ResponseReceiverEmpty() {
            @Override
            public void onResponse(Response<EmptyResponse> response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Response<ErrorList> response) {
                callback.onError();
            }
        }, PUT_ALERT_REQUEST_ID, productCode, params);
    }
}
