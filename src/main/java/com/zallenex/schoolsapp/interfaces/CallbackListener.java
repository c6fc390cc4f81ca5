/*
 * Single-method callback that hands a typed result to the caller on success.
 */
package com.zallenex.schoolsapp.interfaces;

public interface CallbackListener<T> {
    void onSuccess(T t);
}
