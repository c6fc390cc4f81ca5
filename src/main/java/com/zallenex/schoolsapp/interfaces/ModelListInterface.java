/*
 * Read-only view of a typed model list with its size and emptiness.
 */
package com.zallenex.schoolsapp.interfaces;

import java.util.List;

public interface ModelListInterface<T> {
    List<T> getList();
    int size();
    boolean isEmpty();
}
