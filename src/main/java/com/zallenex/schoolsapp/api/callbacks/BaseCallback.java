/*
 * Splits Retrofit's two callback methods into simpler hooks, success(object) or failure(), each
 * followed by completed(), so subclasses override only the parts they need.
 */
package com.zallenex.schoolsapp.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseCallback<T> implements Callback<T> {

    @Override
    public void success(T object, Response response) {
        success(object);
        completed();
    }

    protected void success(T object) {

    }

    @Override
    public void failure(RetrofitError error) {
        failure();
        completed();
    }

    public void failure() {

    }

    public void completed() {

    }
}
