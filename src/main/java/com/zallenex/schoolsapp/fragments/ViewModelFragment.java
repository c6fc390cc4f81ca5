/*
 * Loads a model of type T from the fragment arguments and keeps the subclass views in step with
 * the copy returned by the server. onCreateView inflates the subclass layout once and keeps it,
 * and onViewCreated installs it as content and calls bindView. onActivityCreated then builds the
 * model, either bare from a "key_id" argument or complete from the other arguments. It displays a
 * complete model at once, and in both cases calls fetchData, whose callback switches between the
 * empty and content states and calls updateView. updateAfterFetch decides whether onModelCreated
 * runs before the first display or after the first successful fetch.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;

import retrofit.RetrofitError;

public abstract class ViewModelFragment<T> extends ProgressFragment {

    private View contentView;
    private T model;
    /**
     * True while the model holds only an id and no successful fetch has arrived yet; success
     * clears it after calling onModelCreated.
     */
    boolean updateAfterFetch = false;

    public abstract int getLayoutResId();

    public abstract void bindView(View rootView);

    public abstract void updateView(T model);

    public abstract void fetchData(T model, ActivityCallback<T> callback);

    public abstract T createFromId(long modelId);

    public abstract T createFromBundle(Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            // Inflated without a parent and kept across view re-creation, so it is inflated only
            // once per fragment instance.
            contentView = inflater.inflate(getLayoutResId(), null);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // set the main view and bind the child views
        setContentView(contentView);

        setEmptyText(getEmptyText());

        bindView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDataFromIntent needs a non-null getView, which holds here because the view has
        // already been created.
        model = getDataFromIntent(getArguments());

        if (model == null) {
            // if no model is available, show the empty state
            setContentEmpty(true);
        } else {
            // A model from a bundle is tracked and shown at once; a model built from an id waits
            // for the fetch.
            if (!updateAfterFetch) {
                onModelCreated(model);
                updateView(model);
            }
            fetchData(model, getCallback());
        }
    }

    protected ActivityCallback<T> getCallback() {
        return new ActivityCallback<T>(this) {
            @Override
            public void success(T data) {
                // A null view means the fragment's view is gone, so the response is dropped
                // instead of touching released views.
                if (getView() != null) {

                    if (data == null) {
                        setContentEmpty(true);
                    } else {
                        setContentShownNoAnimation(true);
                        if (updateAfterFetch) {
                            onModelCreated(data);
                            updateAfterFetch = false;
                        }
                        updateView(data);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any failure switches to the empty state, even when a model from a bundle is
                // already on screen.
                if (getView() != null) {
                    setContentEmpty(true);
                    onFetchDataFailed();
                }
            }

            @Override
            public void completed() {
                // Runs whether or not the view still exists.
                onFetchDataCompleted();
            }

        };
    }

    private T getDataFromIntent(Bundle extras) {
        T newModel = null;

        // Without arguments or a view the model stays null, which leads to the empty state.
        if (extras != null && getView() != null) {
            if (extras.containsKey("key_id")) {
                // Content stays hidden until the fetch finishes; a model from a bundle is shown at
                // once without animation.
                setContentShown(false);
                updateAfterFetch = true;
                long id = extras.getLong("key_id");
                newModel = createFromId(id);
            } else {
                setContentShownNoAnimation(true);
                newModel = createFromBundle(extras);
            }
        }
        return newModel;
    }

    public int getEmptyText() {
        return R.string.empty_text;
    }

    public void onModelCreated(T model) {

    }

    public void onFetchDataCompleted() {

    }

    protected void onFetchDataFailed() {

    }
}
