/*
 * Paging list whose cursor comes from the createdAt field instead of page.
 */
package com.zallenex.schoolsapp.api.models;

public class TimePagingList<T> extends PagingList<T> {

    private String createdAt;

    /**
     * setPageStart still writes the parent field, which this getter ignores.
     */
    @Override
    public String getPageStart() {
        return createdAt;
    }

}
