/*
 * On success the model is given the application context and saves itself; failures fall through to
 * the empty BaseCallback hooks.
 */
package com.zallenex.schoolsapp.api.callbacks;

import android.content.Context;

import com.zallenex.schoolsapp.interfaces.Persistable;

/**
 * A generic callback that saves the returned model.
 */
public class PersistableCallback<T extends Persistable> extends BaseCallback<T> {

    private Context context;

    public PersistableCallback(Context context) {
        // Keeps the application context, so a pending request holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void success(T persistable) {
        persistable.save(context);
    }

}
