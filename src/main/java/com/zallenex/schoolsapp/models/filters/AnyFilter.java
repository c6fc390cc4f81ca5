/*
 * A filter with no key and no query parameters that reports itself as not filterable.
 */
package com.zallenex.schoolsapp.models.filters;

/**
 * The generic "any" filter
 */
public class AnyFilter extends Filter {

    public AnyFilter(String displayTitle) {
        super(displayTitle, null, null);
    }

    @Override
    public boolean isFilterable() {
        return false;
    }
}
