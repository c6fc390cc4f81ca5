/*
 * Lists study group listings page by page from a StudyGroupListingSource and adds two menu
 * actions: posting a new listing and opening MyStudyGroupListingsFragment. The second item is
 * visible only while the source's hasListing is true. Every screen started here uses the same
 * request code, and any of them returning RESULT_OK refreshes the list. After each refresh the
 * options menu is invalidated so onPrepareOptionsMenu reads hasListing again.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.StudyGroupListingSource;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.study_group.StudyGroupListingViewHolder;

/**
 * The school's study group listings, newest first; from here the user opens one, posts a new one,
 * or sees their own once they have any.
 */
public class StudyGroupFinderFragment extends BottomPagingListFragment<StudyGroupListing> {
    /**
     * One code for new, own and opened listings, so onActivityResult does not need to tell them
     * apart.
     */
    public static final int REQUEST_CODE_UPDATED_LISTING = 0;

    /**
     * The same source pages the list and answers hasListing for the menu.
     */
    private StudyGroupListingSource studyGroupListingSource = new StudyGroupListingSource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.study_groups);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_study_group_finder, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reflects whatever the source last loaded, so it is only current after a refresh.
        menu.findItem(R.id.menu_my_study_group_listings).setVisible(studyGroupListingSource.hasListing());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_study_group_listing:
                // A null listing opens the edit screen in new-listing mode.
                startActivityForResult(EditStudyGroupListingFragment.buildIntent(getActivity(), null),
                        REQUEST_CODE_UPDATED_LISTING);
                return true;
            case R.id.menu_my_study_group_listings:
                // Built with the same extras as buildIntent but without a title extra.
                Intent intent = new Intent(getActivity(), LaunchFragmentActivity.class);
                intent.putExtra("key_fragment_class", MyStudyGroupListingsFragment.class);
                intent.putExtra("key_up_arrow_should_finish", true);
                startActivityForResult(intent, REQUEST_CODE_UPDATED_LISTING);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves the list as it is.
        if (requestCode == REQUEST_CODE_UPDATED_LISTING && resultCode == Activity.RESULT_OK) {
            refreshContent();
        }
    }

    @Override
    public Class<? extends ViewHolderInterface<StudyGroupListing>> getViewHolderClass() {
        return StudyGroupListingViewHolder.class;
    }

    @Override
    public PagingDataSource<StudyGroupListing> getPagingDataSource() {
        return studyGroupListingSource;
    }

    @Override
    public int getEmptyText() {
        return R.string.empty_text_study_group_finder;
    }

    @Override
    public void onListItemClick(StudyGroupListing listing) {
        // The listing builds its own intent; a RESULT_OK from it refreshes the list.
        startActivityForResult(listing.buildShowIntent(getActivity()), REQUEST_CODE_UPDATED_LISTING);
    }

    @Override
    public void onRefreshCompleted() {
        super.onRefreshCompleted();
        // Whether the user has listings of their own comes with each first page.
        getActivity().invalidateOptionsMenu();
    }
}
