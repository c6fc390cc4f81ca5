// Stand-in for the Android support library's v7 SearchView: the platform SearchView with the
// support listener types.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Typing or setQuery(text, false) calls onQueryTextChange; setQuery(text, true) or the keyboard's
 * search key also calls onQueryTextSubmit.
 */
public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    /**
     * Unlike the library, whose v7 SearchView extends LinearLayoutCompat, this class is a platform
     * SearchView, so platform-only methods and casts work here.
     */
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener(null);
            return;
        }
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        if (listener == null) {
            super.setOnCloseListener(null);
            return;
        }
        super.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.onClose();
            }
        });
    }
}
