/*
 * A list of filters that can find a filter by its key and merge every filter's query parameters
 * into one map for a request.
 */
package com.zallenex.schoolsapp.models.filters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FilterList extends ArrayList<Filter> {
    public FilterList() {
    }

    public FilterList(Filter filter) {
        add(filter);
    }

    /**
     * Create a new FilterList object containing the specified filter elements
     *
     * @param filters
     */
    public FilterList(Collection<Filter> filters) {
        super(filters);
    }

    public Filter findFilterByKey(String key) {
        for (Filter filter : this) {
            // A null key matches nothing, not even filters whose own key is null.
            if (key != null && key.equals(filter.getKey())) {
                return filter;
            }
        }

        return null;
    }

    public Map buildQueryParams() {
        Map queryParams = new HashMap();

        for (Filter filter : this) {
            if (filter != null) {
                // Filters later in the list overwrite earlier ones on a shared parameter name, and
                // null entries are skipped.
                queryParams.putAll(filter.getQueryParams());
            }
        }

        return queryParams;
    }
}
