package com.mideto.core.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * List API response
 *
 * @param <T>
 */
@ToString
@Setter
@Getter
@NoArgsConstructor
public class APIListResponse<T> extends APIResponse<List<T>> {

    /**
     * Pagination fields are boxed and stay null when the no-args constructor is used, so readers
     * must handle missing values.
     */
    private Integer size;
    private Long totalItems;
    private Integer totalPages;
    private Integer currentPage;

    /**
     * All args constructor for pagination parameters
     *
     * @param data
     * @param message
     * @param success
     * @param statusCode
     * @param size
     * @param totalItems
     * @param totalPages
     * @param currentPage
     */
    public APIListResponse(List<T> data, String message, Boolean success, Integer statusCode, Integer size, Long totalItems, Integer totalPages, Integer currentPage) {
        // The list becomes the response data, so size and the other counters describe it only as
        // far as the caller passes matching values.
        super(data, message, success, statusCode);
        this.size = size;
        this.totalItems = totalItems;
        this.totalPages = totalPages;
        this.currentPage = currentPage;
    }

   
}
