package com.mideto.core.model;

import com.mideto.core.utilities.PaginatedList;

/**
 * Paginated list API response
 *
 * @param <T>
 */
public class PaginatedAPIResponse<T> extends APIListResponse<T> {

    /**
     * All args constructor for pagination parameters
     *
     * @param statusCode
     * @param list
     */
    public PaginatedAPIResponse(Integer statusCode, PaginatedList<T> list) {
        // Size is the number of items on this page. The totals, page count and page number come
        // from the paginated list.
        super(list, "Request Successful.", true, statusCode, list.size(), list.getTotal(), list.getPages(), list.getPage());
    }
}
