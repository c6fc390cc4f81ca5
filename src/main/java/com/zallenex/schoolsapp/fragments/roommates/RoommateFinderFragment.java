/*
 * Shows roommate listings in a bottom-paging list fed by RoommateListingSource, with a banner and
 * a filter bubble as header rows. A RoommateInfo decides whether the feature is active: while it
 * is inactive, refreshes are dropped and an icon-and-text empty view shows the inactive message.
 * That info starts as the saved copy and is replaced by an API reply in onCreate, which saves it,
 * updates the menu and banner, and refreshes the list when roommates have just become active. The
 * filter screen and the user's own listing screen are opened for a result, and an OK result
 * refreshes the list. On resume the saved info is compared with the in-memory copy to decide
 * whether to refresh.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.RoommateListingSource;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.PseudoItemListener;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.models.filters.RoommatesSelectedFilters;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.viewholders.RoommateListingViewHolder;
import com.zallenex.schoolsapp.views.FiltersBubbleView;
import com.zallenex.schoolsapp.views.PseudoItemView;
import com.zallenex.schoolsapp.views.roommates.BannerController;

public class RoommateFinderFragment extends BottomPagingListFragment<RoommateListing>
        implements PseudoItemListener {
    /**
     * The base initialize takes this instance through getPagingDataSource, so filters set on it
     * affect the list's requests.
     */
    private RoommateListingSource roommateListingSource = new RoommateListingSource();

    /**
     * onActivityResult uses these two codes to tell which launched screen returned.
     */
    public static final int REQUEST_CODE_UPDATED_LISTING = 0;
    public static final int REQUEST_CODE_FILTER = 1;

    /**
     * Null until getRoommateInfo loads the saved copy; later replaced by the API reply and in
     * shouldUpdateOnResume.
     */
    RoommateInfo roommateInfo;

    private BannerController bannerController;
    private FiltersBubbleView filtersBubbleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Creating the banner also loads roommateInfo through getRoommateInfo, which the success
        // callback's isRoommatesActive reads; the banner also has to exist before
        // addHeaderAndFooterViews adds it.
        inflateRoommatesPseudoListItem();
        // Until this request succeeds, roommateInfo is the saved copy (the inactive default on
        // first use); the reply refreshes the list when it turns roommates on.
        syncRoommateInfo();
    }

    @Override
    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_paging_list_bottom_bar, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The custom empty view is attached only while the feature is inactive; syncRoommateInfo
        // removes it once the feature turns on.
        if (!isRoommatesActive()) {
            View emptyView
                = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_icon_text, null);
            ((ImageView)emptyView.findViewById(R.id.empty_view_image_view))
                .setImageResource(R.drawable.icon_no_roommates);
            ((TextView)emptyView.findViewById(R.id.empty_view_text_view))
                .setText(roommateInfo.getInactiveMessage());
            getListView().setEmptyView(emptyView);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.roommate_finder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_roommate_finder, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Shows the item only when roommates are active and a listing exists; updateViews calls
        // invalidateOptionsMenu, which reruns this.
        menu.findItem(R.id.menu_my_roommate_listing).setVisible(hasListing());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_my_roommate_listing:
                showListing();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled returns leave the filters and the list as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATED_LISTING:
                    refreshItems();
                    break;
                case REQUEST_CODE_FILTER:
                    // Reloads saved filter selections before refreshing, so the refresh queries
                    // with the new filters.
                    loadAndSetFilters();
                    refreshItems();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isRoommatesActive() {
        return roommateInfo.isRoommatesActive();
    }

    protected void syncRoommateInfo() {
        ApiProvider.getPrivateApi().getRoommateInfo(new ActivityCallback<RoommateInfo>(this) {
            @Override
            public void success(RoommateInfo roommateInfo) {
                super.success(roommateInfo);
                // Saving first means the next shouldUpdateOnResume loads this same copy and sees
                // no change from it.
                roommateInfo.save(RoommateFinderFragment.this.getActivity());
                // Must be read before the field is replaced, since isRoommatesActive reads the
                // field.
                boolean wasActive = isRoommatesActive();
                RoommateFinderFragment.this.roommateInfo = roommateInfo;
                updateViews();
                if (!wasActive && isRoommatesActive()) {
                    // The inactive empty view from onViewCreated would hide an empty list's
                    // banner and filters.
                    getListView().setEmptyView(null);
                    refreshItems();
                }
            }
        });
    }

    private void loadAndSetFilters() {
        RoommatesSelectedFilters filters = new RoommatesSelectedFilters(getActivity());
        // The selections are read from storage, shown in the bubble and turned into the source's
        // query parameters.
        filters.loadPersistedSelections();
        filtersBubbleView.setFilters(filters);
        roommateListingSource.setFilters(filters.buildQueryParams());
    }

    final void updateViews() {
        // Reruns onPrepareOptionsMenu so the my-listing item follows the new info.
        getActivity().invalidateOptionsMenu();
        updateRoommatesPseudoListItem();
    }

    private RoommateInfo loadRoommateInfo() {
        return RoommateInfo.load(getActivity());
    }

    private RoommateInfo getRoommateInfo() {
        // Loads the saved copy lazily on first use.
        if (roommateInfo == null) {
            roommateInfo = loadRoommateInfo();
        }
        return roommateInfo;
    }

    private boolean hasListing() {
        // Example: active roommates with no listing hide the menu item; inactive roommates hide it
        // whatever the listing.
        return isRoommatesActive() && getRoommateInfo().hasListing();
    }

    private void showListing() {
        RoommateInfo roommateInfo = getRoommateInfo();
        // Does nothing when there is no listing to open.
        if (roommateInfo.getRoommateListing() != null) {
            startViewRoommateListingActivity(roommateInfo.getRoommateListing().getId());
        }
    }

    private void startViewRoommateListingActivity(long roommateListingId) {
        Intent intent = new Intent(getActivity(), LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", ViewRoommateListingFragment.class);
        intent.putExtra("key_id", roommateListingId);
        // The returned result uses REQUEST_CODE_UPDATED_LISTING, so an OK result refreshes the
        // list.
        startActivityForResult(intent, REQUEST_CODE_UPDATED_LISTING);
    }

    @Override
    public Class<? extends ViewHolderInterface<RoommateListing>> getViewHolderClass() {
        return RoommateListingViewHolder.class;
    }

    @Override
    public PagingDataSource<RoommateListing> getPagingDataSource() {
        return roommateListingSource;
    }

    @Override
    public void addHeaderAndFooterViews(ListView listView) {
        super.addHeaderAndFooterViews(listView);

        // The banner is the first header row and the filter bubble the second.
        listView.addHeaderView(bannerController);

        // Inflated with the list as parent but not attached, so it gets list layout params before
        // addHeaderView adds it.
        filtersBubbleView = (FiltersBubbleView) LayoutInflater.from(getActivity())
            .inflate(R.layout.filters_bubble_view, listView, false);
        filtersBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LaunchFragmentActivity.class);
                intent.putExtra(
                    "key_fragment_class", RoommatesFilterFragment.class);
                intent.putExtra("key_up_arrow_should_finish", true);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
            }
        });
        filtersBubbleView.setTotalItemsStringResId(R.plurals.number_of_listings_showing);
        listView.addHeaderView(filtersBubbleView);

        // Runs once the bubble exists, because loadAndSetFilters writes to it.
        loadAndSetFilters();
    }

    @Override
    public int getEmptyText() {
        // Picks the filter-specific empty message whenever the source has active filters.
        return roommateListingSource.hasFilters() ? R.string.empty_text_roommate_finder_filter :
            R.string.empty_text_roommate_finder;
    }

    private void inflateRoommatesPseudoListItem() {
        if (bannerController == null) {
            bannerController = new BannerController(getActivity());
            bannerController.setPseudoItemListener(this);
            updateRoommatesPseudoListItem();
        }
    }

    public PseudoItemView getPseudoItemView() {
        return bannerController;
    }

    private boolean hasBannerStateChanged(RoommateInfo roommateInfo1, RoommateInfo roommateInfo2) {
        // Returns false when either side has no listing; that case is caught by the hasListing
        // comparison in shouldUpdateOnResume.
        return roommateInfo1.getRoommateListing() != null
            && roommateInfo2.getRoommateListing() != null
            && !StringHelper.areEqual(roommateInfo1.getRoommateListing().getBannerState(),
                roommateInfo2.getRoommateListing().getBannerState());
    }

    @Override
    public boolean shouldUpdateOnResume() {
        // The base onResume calls this only when the list is not an empty source with pages still
        // to load. Besides answering, it replaces the in-memory info with the saved copy and
        // updates the menu and banner.
        RoommateInfo roommateInfo = loadRoommateInfo();
        // Compares against the in-memory copy before it is overwritten below; for example, a
        // listing created on another screen makes the saved copy's hasListing true while memory
        // says false, so the list refreshes.
        boolean hasListingOrStateChanged = roommateInfo.hasListing() != getRoommateInfo().hasListing()
            || hasBannerStateChanged(roommateInfo, getRoommateInfo());

        this.roommateInfo = roommateInfo;
        updateViews();

        return hasListingOrStateChanged;
    }

    private void updateRoommatesPseudoListItem() {
        if (bannerController != null) {
            bannerController.updateView(getRoommateInfo());
        }
    }

    @Override
    public void scheduleRefresh() {
        // refreshContent, retryRequest, refreshItems and both activity results all pass through
        // here, so nothing loads while the feature is inactive.
        if (isRoommatesActive()) {
            super.scheduleRefresh();
        }
    }

    @Override
    public void refreshItems() {
        scheduleRefresh();
    }

    @Override
    public void onListItemClick(RoommateListing roommateListing) {
        // Ignores clicks that carry no listing.
        if (roommateListing != null) {
            roommateListing.showYourself(getActivity());
        }
    }

    @Override
    public void onRefreshCompleted() {
        super.onRefreshCompleted();
        // Updates the bubble's listing count only after a full refresh; next-page fetches leave it
        // unchanged.
        filtersBubbleView.setTotalCount(roommateListingSource.getTotalCount());
    }
}
