/*
 * A named filter made of a display title, a key and the query parameters it adds to a request. The
 * parameter map starts empty and setQueryParams ignores null, so getQueryParams never returns
 * null.
 */
package com.zallenex.schoolsapp.models.filters;

import com.zallenex.schoolsapp.models.StringMap;

import java.util.Map;

public class Filter {
    private String displayTitle;
    private Map<String, String> queryParams = new StringMap();
    private String key;

    public Filter(String displayTitle, String key, Map<String, String> queryParams) {
        this.displayTitle = displayTitle;
        this.key = key;
        setQueryParams(queryParams);
    }

    public Filter(String displayTitle, String key) {
        this(displayTitle, key, (Map<String, String>) null);
    }

    public Filter(String displayTitle, String key, Object queryParam) {
        // Stores the value's string form under the filter's own key, so key "major" with value 42
        // gives {major=42}; a null value becomes a null entry in the map, not an empty one.
        this(displayTitle, key, new StringMap(key, (queryParam == null) ? null : queryParam.toString()));
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    protected void setQueryParams(Map<String, String> queryParams) {
        if (queryParams != null) {
            this.queryParams = queryParams;
        }
    }

    public String getKey() {
        return key;
    }

    public boolean isFilterable() {
        return true;
    }
}
