/*
 * Adds an action-bar search field and forwards typed text to the hosted fragment when that
 * fragment implements SearchListener. The fragment decides whether the item is visible, whether
 * the field starts collapsed and whether text changes are debounced. Without such a fragment the
 * item is hidden. Each change passes through a single DelayTextHelper whose delay is reset on
 * every call.
 */
package com.zallenex.schoolsapp.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.DelayTextHelper;

public class SearchActivity extends LaunchFragmentActivity {

    public interface SearchListener {
        boolean shouldShowSearchMenuItem();
        boolean defaultToIconified();
        void onTextChange(String text);
        boolean useDelayBetweenTextChange();
    }

    public static final String KEY_QUERY_HINT = "key_query_hint";

    private DelayTextHelper delayTextHelper;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        inflateMenu(R.menu.menu_search, menu);

        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Integer.MAX_VALUE lets the expanded field take the full width of the action bar instead
        // of a capped width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getQueryHint());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Returning false leaves submit to SearchView's default handling; this screen
                // reacts to each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                onTextChange(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final SearchListener searchListener = getSearchListener();
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        if(searchListener != null) {
            menuItem.setVisible(searchListener.shouldShowSearchMenuItem());

            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            searchView.setIconified(searchListener.defaultToIconified());
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    boolean intercept = false;
                    // If the fragment wants the field open by default, closing it ends the
                    // activity and returns true to stop the collapse. Otherwise it returns false
                    // and the field collapses normally.
                    if(!searchListener.defaultToIconified()) {
                        finish();
                        intercept = true;
                    }
                    return intercept;
                }
            });
        } else {
            menuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    protected String getQueryHint() {
        // Null when the launching intent carries no hint.
        return getIntent().getStringExtra(KEY_QUERY_HINT);
    }

    private SearchListener getSearchListener() {
        final Fragment fragment = getExistingFragment();
        return (fragment != null && fragment instanceof SearchListener) ? (SearchListener) fragment : null;
    }

    final void onTextChange(final String text) {
        final SearchListener searchListener = getSearchListener();
        int delay = 0;
        if(searchListener != null && searchListener.useDelayBetweenTextChange()) {
            // Debounced fragments get a delay of 500; all other cases use 0.
            delay = 500;
        }

        if(delayTextHelper == null) {
            // Created once, so handleNewText keeps the listener found on the first call; a
            // fragment swapped in later is not reached through this helper.
            delayTextHelper = new DelayTextHelper() {
                @Override
                public void handleNewText(final String text) {
                    if(searchListener != null) {
                        searchListener.onTextChange(text);
                    }
                }
            };
        }
        // The delay is reapplied on every change, so it follows the current fragment's preference.
        delayTextHelper.setDelay(delay);
        delayTextHelper.onTextChange(text);
    }
}
