/*
 * One page of results plus the cursor needed for the next request. The JSON key page holds the
 * cursor, and lastPage tells callers when to stop asking.
 */
package com.zallenex.schoolsapp.api.models;

import com.google.gson.annotations.SerializedName;
import com.zallenex.schoolsapp.interfaces.ModelListInterface;

import java.util.List;

public class PagingList<T> implements ModelListInterface<T> {

    @SerializedName("page")
    private String pageStart;
    /**
     * May be null when a response has no data, so isEmpty and size treat null as empty.
     */
    protected List<T> data;
    private boolean lastPage;
    private int totalCount;

    public void setIsLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setPageStart(String start) {
        pageStart = start;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setList(List<T> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Unlike size and isEmpty, this can return null.
     */
    @Override
    public List<T> getList() {
        return data;
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    @Override
    public int size() {
        return data == null ? 0 : data.size();
    }

}
