/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * One page of a product search, with the sorts and facets of the whole result. */
package com.hybris.mobile.lib.commerce.data.search.facetdata;

import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;

import java.util.List;

public class ProductSearchPage {

    private final List<Product> products;
    private final List<Sort> sorts;
    private final List<Facet> facets;
    private final Pagination pagination;

    public ProductSearchPage(List<Product> products, List<Sort> sorts, List<Facet> facets, Pagination pagination) {
        this.products = products;
        this.sorts = sorts;
        this.facets = facets;
        this.pagination = pagination;
    }

    public List<Product> getProducts() { return products; }

    public List<Sort> getSorts() { return sorts; }

    public List<Facet> getFacets() { return facets; }

    public Pagination getPagination() { return pagination; }

    public static class Pagination {

        private final long totalResults;
        private final int currentPage;
        private final int totalPages;

        public Pagination(long totalResults, int currentPage, int totalPages) {
            this.totalResults = totalResults;
            this.currentPage = currentPage;
            this.totalPages = totalPages;
        }

        public long getTotalResults() { return totalResults; }

        public int getCurrentPage() { return currentPage; }

        public int getTotalPages() { return totalPages; }
    }
}
