/*
 * Builds the directory's filter screen as one titled section per filter kind, with each kind
 * chosen in its own search screen and the chosen set sent back. sections and sectionKeys are
 * parallel lists that addSection fills together. A section's index also serves as its request
 * code, so onActivityResult maps a result back to its key and TitleItem. The starting filters come
 * from the arguments; applying returns getSelectedFilters to the calling activity and finishes it.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.fragments.CommunitiesListSearchFragment;
import com.zallenex.schoolsapp.fragments.FilterFragment;
import com.zallenex.schoolsapp.fragments.ListSearchFragment;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.utils.FilterHelper;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.views.SelectFiltersView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter screen of the directory: gender, hometown and the school's directory communities, each
 * picked in its own search screen. Applying returns the chosen filters to the user list.
 */
public class DirectoryFilterFragment extends FilterFragment implements SelectFiltersView.TitleItem.OnTitleItemClickListener {
    /**
     * Parallel to sectionKeys: the item at index i belongs to the key at index i.
     */
    private final List<SelectFiltersView.TitleItem> sections = new ArrayList<>();
    private final List<String> sectionKeys = new ArrayList<>();

    public static Intent getIntent(Context context, FilterList filters) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", DirectoryFilterFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        // The current filters travel in the intent, so the screen opens with them already
        // selected.
        return FilterHelper.addFiltersToIntent(intent, filters);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FilterList filters = FilterHelper.getFilterListOnCreate(null, getArguments());
        // Both lists are cleared first, since a recreated view would otherwise append a second
        // copy of every section.
        sections.clear();
        sectionKeys.clear();
        addSection(Community.KIND_GENDER, getString(R.string.gender), filters);
        addSection(Community.KIND_HOMETOWN, getString(R.string.hometown), filters);
        // Gender and hometown always come first, then the school's own community kinds in the
        // order it returns them.
        for (String kind : getSchool().getDirectoryCommunityKinds()) {
            addSection(kind, getString(getCommunityTitle(kind)), filters);
        }
        setFilterSections(sections);
    }

    private void addSection(String key, String title, FilterList filters) {
        sectionKeys.add(key);
        // Each section starts out with whatever findFilterByKey gives for its key in the incoming
        // filters.
        sections.add(new SelectFiltersView.TitleItem(title, filters.findFilterByKey(key), this));
    }

    private static int getCommunityTitle(String kind) {
        switch (kind) {
            case Community.KIND_RESIDENCE:
                return R.string.residence;
            case Community.KIND_CAMPUS:
                return R.string.campus;
            case Community.KIND_ORIENTATION_GROUP:
                return R.string.orientation_group;
            default:
                // Any kind not listed above gets the major title.
                return R.string.major;
        }
    }

    @Override
    public void onClick(SelectFiltersView.TitleItem titleItem) {
        // The section's position is the request code, so the answer finds its section again.
        int position = sections.indexOf(titleItem);
        String key = sectionKeys.get(position);
        Intent intent;
        // Gender and hometown have their own pickers; any other key is treated as a community kind
        // and searched by kind and title.
        if (Community.KIND_GENDER.equals(key)) {
            intent = GenderListSearchFragment.getIntent(getActivity());
        } else if (Community.KIND_HOMETOWN.equals(key)) {
            intent = new Intent(getActivity(), LaunchFragmentActivity.class);
            intent.putExtra("key_fragment_class", HometownLocationSearchFragment.class);
            intent.putExtra("key_title", getString(R.string.hometown));
        } else {
            intent = CommunitiesListSearchFragment.buildIntent(getActivity(), key, getCommunityTitle(key));
        }
        // For example, with gender, hometown and residence, the hometown section is index 1, so
        // its result comes back with request code 1.
        startActivityForResult(intent, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops cancelled results and request codes that match no section.
        if (resultCode != Activity.RESULT_OK || requestCode < 0 || requestCode >= sections.size()) {
            return;
        }
        String key = sectionKeys.get(requestCode);
        Filter filter;
        // Community pickers answer with KEY_SELECTION_DATA; otherwise the reply is read as a
        // filter list and its first entry is used.
        if (data.hasExtra(ListSearchFragment.KEY_SELECTION_DATA)) {
            // A community list answers with the community; its "none" row comes back as null.
            Community community = GsonProvider.getInstance().fromJson(data.getStringExtra(ListSearchFragment.KEY_SELECTION_DATA), Community.class);
            // The filter takes the community's title and id under this section's key, not a key
            // from the community itself.
            filter = community == null ? null : new Filter(community.getTitle(), key, community.getId());
        } else {
            filter = FilterHelper.getFilterListFromIntent(data).get(0);
        }
        // The section takes the new filter, null included, and the whole list is set again so the
        // view redraws.
        sections.get(requestCode).setSelectedOption(filter);
        setFilterSections(sections);
    }

    @Override
    public void onApplyFiltersClick() {
        // Returns only the selected filters as the activity result, then finishes.
        getActivity().setResult(Activity.RESULT_OK, FilterHelper.addFiltersToIntent(new Intent(), getSelectedFilters()));
        getActivity().finish();
    }
}
