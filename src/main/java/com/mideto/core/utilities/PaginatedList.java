/*
 * Keeps one page of items as an ordinary list, while total, pages and page describe the whole
 * result it came from. The list content and the counters are set independently, and nothing checks
 * that they agree. ModelsTest shows PaginatedAPIResponse reading its size from the list and the
 * three counters from the getters.
 */
package com.mideto.core.utilities;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One page of items, together with the counters of the whole result it was taken from.
 *
 * @param <T> type of the items.
 */
public class PaginatedList<T> extends ArrayList<T> {

    /**
     * Boxed, so a null counter can be passed in and is returned unchanged.
     */
    private final Long total;
    private final Integer pages;
    private final Integer page;

    /**
     * @param items the items of this page.
     * @param total the number of items in all pages.
     * @param pages the number of pages.
     * @param page  the number of this page.
     */
    public PaginatedList(Collection<? extends T> items, Long total, Integer pages, Integer page) {
        // ArrayList's collection constructor copies the items, so later changes to the source
        // collection don't affect the page.
        super(items);
        this.total = total;
        this.pages = pages;
        this.page = page;
    }

    /**
     * @return the number of items in all pages.
     */
    public Long getTotal() {
        return total;
    }

    /**
     * @return the number of pages.
     */
    public Integer getPages() {
        return pages;
    }

    /**
     * @return the number of this page.
     */
    public Integer getPage() {
        return page;
    }
}
