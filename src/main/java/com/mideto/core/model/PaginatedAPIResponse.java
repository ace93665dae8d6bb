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
        // Size is always passed as 0 here. The totals, page count and page number come from the
        // paginated list.
        super(list, "Request Successful.", true, statusCode, 0, list.getTotal(), list.getPages(), list.getPage());
    }
}
