/*
 * In-memory list holder for the data sources: results are appended to objects, which setObjects
 * keeps non-null, and the parent activity is stored for subclasses that send requests.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSource<T> {

    protected BaseActivity schoolsActivity;
    protected List<T> objects;

    protected BaseDataSource() {

        // Starts with an empty list so adds never meet a null list.
        setObjects(null);
    }

    public void setParentActivity(BaseActivity activity) {
        schoolsActivity = activity;
    }

    /**
     * A null result list is ignored; subclasses override addItemsToList to change where items go.
     */
    public void onSuccess(List<T> items) {
        if (items != null) {
            addItemsToList(items);
        }
    }

    public void addItemsToList(List<T> items) {
        objects.addAll(items);
    }

    public void addItemToList(T item) {
        if (item != null) {
            objects.add(item);
        }
    }

    /**
     * Check if source holds any objects.
     *
     * @return boolean indicating whether data set contains anything
     */
    public boolean isEmpty() {
        return objects == null || objects.isEmpty();
    }

    public List<T> objects() {
        // Returns the live list, so changes made by callers show up in the source.
        return objects;
    }

    public void setObjects(List<T> items) {
        // A given list is used as is, not copied; null is replaced by a new empty list.
        objects = items == null ? new ArrayList<>() : items;
    }

    public void clear() {
        if (objects != null) {
            objects.clear();
        }
    }
}
