/*
 * Backs list rows with view holder objects on top of ArrayAdapter. A holder comes either from a
 * listener set by a subclass or from a public Context constructor of a holder class found by
 * reflection, and the listener wins when both exist. getView creates and binds a holder only for a
 * fresh row and otherwise reuses the holder stored as the recycled view's tag. It then passes the
 * item and the last scroll state to that holder. Scroll callbacks update that shared state and
 * refresh the rows once scrolling stops.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.zallenex.schoolsapp.interfaces.OnScrollStateChangedListener;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ArrayViewHolderAdapter<T> extends ArrayAdapter<T> implements OnScrollStateChangedListener {

    /**
     * Last state reported to onScrollStateChanged, which is handed to every holder on update; it
     * starts at 0, the platform's idle value.
     */
    private int scrollState;

    public interface OnCreateViewHolderListener {
        public ViewHolderInterface createViewHolder(int position);
    }

    private OnCreateViewHolderListener onCreateViewHolderListener;
    /**
     * Set only by the class-based constructors and null otherwise, so adapters built without a
     * class need a listener before their first row is drawn.
     */
    private Constructor<? extends ViewHolderInterface> viewHolderClassConstructor;

    public ArrayViewHolderAdapter(Context context) {
        // The layout resource only satisfies the superclass; getView here never inflates it.
        super(context, android.R.layout.activity_list_item);
    }

    public ArrayViewHolderAdapter(Context context, List<T> items) {
        super(context, android.R.layout.activity_list_item, items);
    }

    public ArrayViewHolderAdapter(Context context, Class<? extends ViewHolderInterface> viewHolderClass) {
        this(context);
        viewHolderClassConstructor = getViewHolderClassConstructor(viewHolderClass);
    }

    public ArrayViewHolderAdapter(Context context, List<T> items, Class<? extends ViewHolderInterface> viewHolderClass) {
        this(context, items);
        viewHolderClassConstructor = getViewHolderClassConstructor(viewHolderClass);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderInterface viewHolder;
        if (convertView == null) {
            try {
                viewHolder = makeViewHolder(position);
            } catch (Exception e) {
                // The cause (the constructor's own exception) is rethrown, or the exception itself
                // when it has none.
                throw new RuntimeException(e.getCause() == null ? e : e.getCause());
            }
            // Binding happens once per new holder; recycled rows skip it and only get updateView.
            viewHolder.bindView();
        } else {
            // Relies on the recycled row carrying its holder as its tag, which this class does not
            // set itself.
            viewHolder = (ViewHolderInterface) convertView.getTag();
        }

        updateView(position, parent, viewHolder);
        return viewHolder.getView();
    }

    /**
     * Hook for subclasses that need to change how an item reaches its holder.
     */
    protected void updateView(int position, ViewGroup parent, ViewHolderInterface viewHolder) {
        viewHolder.updateView(getItem(position), parent, scrollState);
    }

    public List<T> getItems() {
        // Builds a fresh snapshot, so edits to the returned list don't change the adapter.
        List<T> items = new ArrayList<>(getCount());
        for (int i = 0; i < getCount(); ++i) {
            items.add(getItem(i));
        }
        return items;
    }

    private Constructor<? extends ViewHolderInterface> getViewHolderClassConstructor(
            Class<? extends ViewHolderInterface> viewHolderClass) {
        try {
            // getConstructor finds only a public constructor taking exactly one Context. If there
            // is none, the adapter fails at construction with the lookup error wrapped in a
            // RuntimeException.
            return viewHolderClass.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private ViewHolderInterface makeViewHolder(int position) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // The listener takes priority, so calling setOnCreateViewHolderListener replaces
        // reflection-made holders even for a class-based adapter.
        if (onCreateViewHolderListener != null) {
            return onCreateViewHolderListener.createViewHolder(position);
        }

        return viewHolderClassConstructor.newInstance(getContext());
    }

    public OnCreateViewHolderListener getOnCreateViewHolderListener() {
        return onCreateViewHolderListener;
    }

    public void setOnCreateViewHolderListener(OnCreateViewHolderListener onCreateViewHolderListener) {
        this.onCreateViewHolderListener = onCreateViewHolderListener;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
        // Example: during a fling the holders receive the fling state; when it returns to idle
        // (0), notifyDataSetChanged makes the visible rows update again with the idle state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            notifyDataSetChanged();
        }
    }
}
