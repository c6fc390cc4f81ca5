/*
 * Shows the school's post feed as a card list fed by PostSource.getInstance(), with a header for
 * writing posts and filtering by role. The FeedFragment base asks getPagingDataSource and
 * getAdapter for the list's data and rows. It also calls addHeaderAndFooterViews, where this class
 * adds its header before passing on to the base. Picking a new role and coming back from the
 * composer with RESULT_OK both call refreshContent, so the feed reloads from the same source with
 * its current filter. The options menu adds a search entry that opens SearchActivity hosting
 * SearchFeedFragment.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.activities.composers.PostComposerActivity;
import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.adapters.SchoolFeedAdapter;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.Role;
import com.zallenex.schoolsapp.drawables.HighlightStateListDrawable;
import com.zallenex.schoolsapp.interfaces.PseudoItemable;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.views.FilterByRoleHeader;

import java.util.List;

/**
 * The school feed: the shared PostSource shown through SchoolFeedAdapter (posts, polls and
 * roommate-finder cards), with a header to write a post and to filter the feed by role.
 */
public class SchoolFeedFragment extends FeedFragment<PseudoItemable> {

    /**
     * Marks composer launches, so onActivityResult reacts only to results coming back from them.
     */
    private static final int REQUEST_CODE_POST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Card layout and the options menu are switched on in onCreate, before the base builds the
        // list and the menu.
        setIsCardLayout(true);
        setHasOptionsMenu(true);
    }

    @Override
    public PagingDataSource<PseudoItemable> getPagingDataSource() {
        // Loads go through PostSource.getInstance(), the same object the header's role listener
        // sets its filter on.
        return PostSource.getInstance();
    }

    @Override
    public ArrayViewHolderAdapter<PseudoItemable> getAdapter(Class<? extends ViewHolderInterface<PseudoItemable>> clazz, List<PseudoItemable> list) {
        // Builds the adapter over the list the base supplies and sends post events to
        // getPostEventListener.
        return new SchoolFeedAdapter(getActivity(), list, getPostEventListener());
    }

    /** The icon turns the accent colour while pressed. */
    private void setUpComposeIcon(ImageView icon, int launchMode) {
        // Wraps the drawable the layout already put on the icon, so each header icon needs an
        // image before this runs.
        icon.setImageDrawable(new HighlightStateListDrawable(icon.getDrawable(), ContextCompat.getColor(getActivity(), R.color.accent)));
        icon.setOnClickListener(getComposeClickListener(launchMode));
    }

    @Override
    public void addHeaderAndFooterViews(ListView listView) {
        // Inflated with the list as parent but not attached, so it gets ListView layout params and
        // addHeaderView attaches it below.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.feed_header, listView, false);
        TextView composeView = (TextView) header.findViewById(R.id.feed_header_compose);
        // Puts the first name of getUserAccountForSchool into the whats_up_user format string.
        composeView.setText(String.format(getString(R.string.whats_up_user), getUserAccountForSchool().getFirstName()));
        // -1 means the text row opens the composer without a launch extra. The camera and gallery
        // icons pass their own launch modes.
        composeView.setOnClickListener(getComposeClickListener(-1));
        setUpComposeIcon((ImageView) header.findViewById(R.id.feed_header_camera), PostComposerActivity.LAUNCH_CAMERA);
        setUpComposeIcon((ImageView) header.findViewById(R.id.feed_header_gallery), PostComposerActivity.LAUNCH_GALLERY);

        FilterByRoleHeader filterByRoleHeader = (FilterByRoleHeader) header.findViewById(R.id.feed_header_filter_by_role);
        // The roles on offer are the account's view-as roles, and the starting selection is the
        // saved filter role, so the header matches what PostSource loads.
        filterByRoleHeader.setRoles(getUserAccountForSchool().getViewAsRoles());
        filterByRoleHeader.setSelectedRole(PostSource.getSavedFilterByRole(getActivity()));
        filterByRoleHeader.setOnRoleSelectedListener(new FilterByRoleHeader.OnRoleSelectedListener() {
            @Override
            public void onRoleSelected(Role role) {
                // Tapping the role that is already saved does nothing. For example, if the saved
                // id is 3, tapping role 3 is ignored, while tapping role 5 sets the filter and
                // reloads.
                if (role.getId() != PostSource.getSavedFilterByRole(getActivity())) {
                    // The filter is set before refreshContent so the reload already asks for the
                    // new role.
                    PostSource.getInstance().setFilterByRole(role);
                    refreshContent();
                }
            }
        });

        // Added before the base adds its own views, so this header comes ahead of any header the
        // base adds.
        listView.addHeaderView(header);
        super.addHeaderAndFooterViews(listView);
    }

    /**
     * Opens the composer; a launch type of LAUNCH_CAMERA or LAUNCH_GALLERY picks a photo first.
     */
    private View.OnClickListener getComposeClickListener(final int launchType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PostComposerActivity.class);
                // Only non-negative types are put in the intent, so -1 leaves LAUNCH_KEY out of
                // it.
                if (launchType >= 0) {
                    intent.putExtra(PostComposerActivity.LAUNCH_KEY, launchType);
                }
                // Started for a result so that a finished post can trigger a reload in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_POST);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base sees every result first; the check below picks out only the composer's OK
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        // A new post was written: reload so it shows at the top.
        if (requestCode == REQUEST_CODE_POST && resultCode == Activity.RESULT_OK) {
            refreshContent();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The feed's menu items are added after whatever the base inflated.
        inflater.inflate(R.menu.menu_feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_feed_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // SearchActivity gets the fragment class to host, passed as a Serializable Class, and
            // the hint text for its query field.
            intent.putExtra("key_fragment_class", SearchFeedFragment.class);
            intent.putExtra(SearchActivity.KEY_QUERY_HINT, getString(R.string.search_posts));
            startActivity(intent);
            return true;
        }
        // Other items are left to the base.
        return super.onOptionsItemSelected(item);
    }
}
