/*
 * Implements the raw Callback type, so one instance fits a request of any response type; both
 * methods ignore their arguments.
 */
package com.zallenex.schoolsapp.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Contains stub implementations for Callback success and failure.
 */
public class StubCallback<T> implements Callback {
    public StubCallback() {
    }

    @Override
    public void success(Object o, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
