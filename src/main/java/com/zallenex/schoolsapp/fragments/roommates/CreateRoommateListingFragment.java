/*
 * Base for one step of a roommate listing editor whose host activity must implement
 * CreateRoommateListingListener; onCreate checks the host and stores it as the listener.
 * onViewCreated binds the subclass's views and then renders them from getModel. Each time the step
 * resumes it sets the host's menu text, and stepCompleted tells the host whether the step may move
 * on.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.os.Bundle;
import android.view.View;

import com.zallenex.schoolsapp.fragments.SchoolsBaseFragment;
import com.zallenex.schoolsapp.interfaces.CreateRoommateListingListener;

public abstract class CreateRoommateListingFragment<T> extends SchoolsBaseFragment {
    private static final String TAG = CreateRoommateListingFragment.class.getSimpleName();

    private CreateRoommateListingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails at creation rather than later, when listener calls would throw
        // NullPointerException.
        if (!(getActivity() instanceof CreateRoommateListingListener)) {
            throw new RuntimeException(CreateRoommateListingFragment.class.getSimpleName() +
                " parent activity must implement CreateRoommateListingListener");
        }

        setCreateRoommateListingListener((CreateRoommateListingListener)getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindView(view);
        renderView(view, getModel());
    }

    /**
     * Populates the view with the given model.
     */
    public abstract void renderView(View view, T model);

    /**
     * Binds all views to their respective listener methods.
     */
    public abstract void bindView(View view);

    /**
     * Fetches String resource id for the Menu button's text.
     *
     * @return Menu button text resource id.
     */
    public abstract int getMenuItemTitleResId();

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each step that returns to the screen puts its own menu text
        // back.
        listener.setMenuItemText(getString(getMenuItemTitleResId()));
    }

    public void setCreateRoommateListingListener(CreateRoommateListingListener listener) {
        this.listener = listener;
    }

    public CreateRoommateListingListener getCreateRoommateListingListener() {
        return listener;
    }

    /**
     * true reports the step done; false reports it incomplete, both to the host.
     */
    public void stepCompleted(boolean shouldProceed) {
        if (shouldProceed) {
            listener.onStepCompleted();
        } else {
            listener.onStepIncomplete();
        }
    }

    public abstract T getModel();

    /**
     * Edit mode is held by the host activity; the fragment keeps no copy.
     */
    public boolean isInEditMode() {
        return listener.isInEditMode();
    }
}
