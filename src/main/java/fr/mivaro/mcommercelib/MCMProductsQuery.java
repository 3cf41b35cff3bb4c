package fr.mivaro.mcommercelib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A product search: the filter string (":" + sort + ":allCategories:" + category + facets, or
 * free text) and the page to load. It travels in intent extras and fragment arguments.
 */
public class MCMProductsQuery implements Serializable {

    private static final int PAGE_SIZE = 20;

    private String filter;
    private int currentPage;

    /**
     * The catalogue deep link carries the filter as the value of its dl_param_name_catalog
     * parameter; without a value the default mobile category filter is used.
     */
    public static MCMProductsQuery fromUri(Context context, Uri uri) {
        MCMProductsQuery query = new MCMProductsQuery();
        String filter = uri.getQueryParameter(context.getString(R.string.dl_param_name_catalog));
        query.setFilter(TextUtils.isEmpty(filter) ? context.getString(R.string.query_product_category_mobile) : filter);
        return query;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * The sort travels inside the filter string, so no separate sort is sent.
     */
    public String getSort() {
        return null;
    }
}
