/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A product search. The query reads "text:sort:key:value:key:value..." (or plain text); the sort
 * given apart is used when the query names none. Pages count from 0. */
package com.hybris.mobile.lib.commerce.query;

public class QueryProducts {

    private String query;
    private String sort;
    private int currentPage;
    private int pageSize;

    public String getQuery() { return query; }

    public void setQuery(String query) { this.query = query; }

    public String getSort() { return sort; }

    public void setSort(String sort) { this.sort = sort; }

    public int getCurrentPage() { return currentPage; }

    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
