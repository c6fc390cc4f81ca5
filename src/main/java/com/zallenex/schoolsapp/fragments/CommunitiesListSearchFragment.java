/*
 * Shows a searchable list of communities of one kind, fetched from the private API. buildIntent
 * packs the fragment class, the kind, the title and the search hint into a SearchActivity intent,
 * and addCommunitiesToRemove can add a JSON list of communities to leave out. Once the view
 * exists, the fragment requests that kind, removes the excluded entries, sorts the rest
 * alphabetically, puts a "none" choice first and hands the list to updateContent. A missing result
 * or a failed call shows an empty message instead.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.JsonElementParser;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.CommunityList;
import com.zallenex.schoolsapp.interfaces.ListSearchable;
import com.zallenex.schoolsapp.utils.GsonProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunitiesListSearchFragment extends ListSearchFragment {

    public static final String KEY_KIND = "key_community_type";
    public static final String KEY_REMOVE_COMMUNITIES = "key_remove_communities";

    public static Intent buildIntent(Context context, String communityType, int titleResId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_fragment_class", CommunitiesListSearchFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        intent.putExtra(KEY_KIND, communityType);
        intent.putExtra("key_title", context.getString(titleResId));
        // Example: for a title of "Clubs" with search_for set to "Search for", the hint reads
        // "Search for clubs...".
        intent.putExtra("key_query_hint", formatQueryHint(context, titleResId));
        return intent;
    }

    public static String formatQueryHint(Context context, int titleResId) {
        return context.getString(R.string.search_for) + " " + context.getString(titleResId).toLowerCase() + "...";
    }

    public static Intent addCommunitiesToRemove(Intent intent, List<Community> communities) {
        // The list is stored as a single JSON string extra, which getCommunities parses back as a
        // CommunityList.
        intent.putExtra(KEY_REMOVE_COMMUNITIES, GsonProvider.getInstance().toJson(communities));
        return intent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty_text_communities);
        getCommunities();
    }

    public String getCommunityKind() {
        // Falls back to an empty kind when the extra is missing. The lower-cased value is both
        // sent as the request parameter and used as the key looked up in the response.
        return getStringFromIntent(KEY_KIND, "").toLowerCase();
    }

    private void getCommunities() {
        final String communityKind = getCommunityKind();
        ApiProvider.getPrivateApi().getCommunities(communityKind, new ActivityCallback<JsonElement>(this) {
            @Override
            public void success(JsonElement json) {
                // Looks up the element named after the kind; a null result shows the empty text
                // and stops.
                CommunityList communities = new JsonElementParser(json).find(communityKind, CommunityList.class);
                if (communities == null) {
                    showEmptyView(R.string.empty_text_communities);
                    return;
                }
                CommunityList removeCommunities = GsonProvider.getInstance()
                        .fromJson(getArguments().getString(KEY_REMOVE_COMMUNITIES), CommunityList.class);
                if (removeCommunities != null) {
                    communities.removeAll(removeCommunities);
                }
                List<ListSearchable> list = new ArrayList<ListSearchable>();
                // Copies the communities into a ListSearchable list so the comparator and the none
                // item, which is not a community, can share one list.
                for (ListSearchable searchable : communities) {
                    list.add(searchable);
                }
                // Sorting happens before the none item is inserted, so that item stays at index 0.
                Collections.sort(list, new AlphabeticalComparator());
                if (shouldAddNoneSelectionItem()) {
                    list.add(0, getNoneSelectionItem());
                }
                updateContent(list);
            }

            @Override
            public void failure() {
                super.failure();
                // Runs after the base failure handling, replacing the list with a load-error
                // message.
                showEmptyView(R.string.could_not_load_content);
            }

            private void showEmptyView(int emptyText) {
                setEmptyText(emptyText);
                // Shows the content area without animation and marks it empty, so the empty text
                // appears in place of the list.
                setContentShownNoAnimation(true);
                setContentEmpty(true);
            }
        });
    }

    public boolean shouldAddNoneSelectionItem() {
        return true;
    }

    public int getNoneSelectionItemText() {
        return R.string.none;
    }

    /**
     * The text is resolved each time getContentValue runs, so the fragment must be attached then;
     * subclasses change the text through getNoneSelectionItemText.
     */
    final ListSearchable getNoneSelectionItem() {
        return new ListSearchable() {
            @Override
            public long getSectionKey() {
                return 0;
            }

            @Override
            public String getHeaderValue() {
                return null;
            }

            @Override
            public String getContentValue() {
                return getString(getNoneSelectionItemText());
            }
        };
    }
}
