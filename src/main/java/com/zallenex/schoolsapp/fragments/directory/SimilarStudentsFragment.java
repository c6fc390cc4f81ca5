/*
 * Shows how many students share each of a user's attributes: first major, residence, orientation
 * group, campus and hometown. The user arrives as JSON in the arguments. loadContent builds one
 * SimilarStudents entry for each attribute present and merges all their search terms into a single
 * user search request flagged "multiple". It then matches the response to each entry by key and
 * appends the matches to objects for the adapter. Tapping a card opens UserListFragment with one
 * filter made from that card's title, key and search terms. Titles and subtitles switch to
 * second-person wording when the user is the current user.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.JsonElementParser;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.BaseListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.models.StringMap;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.models.student_directory.SimilarStudents;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.viewholders.student_directory.SimilarStudentsViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimilarStudentsFragment extends BaseListFragment<SimilarStudents> {
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_USER = "key_user";
    public static final String SOURCE_PROFILE = "profile";
    /**
     * Filled by the success callback in loadContent and handed to the adapter through getObjects.
     */
    List<SimilarStudents> objects = new ArrayList<>();
    private User user;

    public static Intent getIntent(Context context, User user) {
        // Leaves the source extra null, and that null is then put into the request's search terms
        // as "source".
        return getIntent(context, user, null);
    }

    public static Intent getIntent(Context context, User user, String source) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", SimilarStudentsFragment.class);
        intent.putExtra(KEY_USER, GsonProvider.getInstance().toJson(user));
        intent.putExtra(KEY_SOURCE, source);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold KEY_USER, as getIntent sets it; the title, subtitle and loading
        // code all read user, so it is parsed here first.
        user = GsonProvider.getInstance().fromJson(getArguments().getString(KEY_USER), User.class);
        setIsCardLayout(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    @Override
    public String getTitle() {
        return String.format(getString(R.string.students_like_you_format), user.isCurrentUser(getUserProfile()) ? getString(R.string.you) : user.getFirstName());
    }

    /**
     * formatString must take one string argument, which is filled with the your string resource
     * for the current user and the this_text resource otherwise.
     */
    private String getSubtitleString(int formatString) {
        return String.format(getString(formatString), user.isCurrentUser(getUserProfile()) ? getString(R.string.your) : getString(R.string.this_text));
    }

    private void loadContent() {
        final List<SimilarStudents> list = new ArrayList<>();

        List<Community> majors = user.getMajors();
        // Only the first major is used, even when the user has several.
        if (majors != null && majors.size() > 0) {
            list.add(new SimilarStudents("major", majors.get(0).getId(), majors.get(0).getTitle(), getSubtitleString(R.string.similar_students_subtitle_major_format), R.drawable.icon_student_directory_major));
        }

        if (user.getResidence() != null) {
            list.add(new SimilarStudents("residences", user.getResidence().getId(), user.getResidence().getTitle(), getSubtitleString(R.string.similar_students_subtitle_residence_format), R.drawable.icon_student_directory_residence));
        }

        if (user.getOrientationGroup() != null) {
            list.add(new SimilarStudents("orientation_group", user.getOrientationGroup().getId(), user.getOrientationGroup().getTitle(), getSubtitleString(R.string.similar_students_subtitle_orientation_group_format), R.drawable.icon_student_directory_orientation));
        }

        if (user.getCampus() != null) {
            list.add(new SimilarStudents("campus", user.getCampus().getId(), user.getCampus().getTitle(), getSubtitleString(R.string.similar_students_subtitle_campus_format), R.drawable.icon_student_directory_campus));
        }

        if (StringHelper.isValid(user.getHometown())) {
            // Hometown has no id, so its search terms are the stored coordinates under
            // hometown[lat] and hometown[long].
            StringMap hometownMap = new StringMap();
            hometownMap.put("hometown[lat]", user.getHometownLatitude());
            hometownMap.put("hometown[long]", user.getHometownLongitude());
            list.add(new SimilarStudents("hometown", hometownMap, user.getHometown(), getSubtitleString(R.string.similar_students_subtitle_hometown), R.drawable.icon_student_directory_hometown));
        }

        // All entries share one request; each entry's terms are added with putAll, so a key that
        // two entries share keeps the later entry's value.
        Map<String, Object> searchTerms = new HashMap<>();
        searchTerms.put("multiple", true);
        searchTerms.put("source", getArguments().getString(KEY_SOURCE));

        for (SimilarStudents searchObject : list) {
            searchTerms.putAll(searchObject.getSearchTerms());
        }

        showLoadingView();
        ApiProvider.getPrivateApi().getUserSearchList(searchTerms, new ActivityCallback<JsonElement>(this) {
            @Override
            public void success(final JsonElement jsonResponse) {
                JsonElementParser jsonElementParser = new JsonElementParser(jsonResponse);
                // The loop walks the request entries rather than the response, so the cards keep
                // the order major, residence, orientation group, campus, hometown, and an entry
                // missing from the response is dropped.
                for (SimilarStudents searchObject : list) {
                    SimilarStudents similarStudents = jsonElementParser.find(searchObject.getKey(), SimilarStudents.class);

                    if (similarStudents != null) {
                        // The response only carries counts; copy the display data from the request entry
                        similarStudents.setTitle(searchObject.getTitle());
                        similarStudents.setKey(searchObject.getKey());
                        similarStudents.setSearchTerms(searchObject.getSearchTerms());
                        similarStudents.setSubtitle(searchObject.getSubtitle());
                        similarStudents.setIconResId(searchObject.getIconResId());

                        objects.add(similarStudents);
                    }
                }
                updateAdapter();
            }

            @Override
            public void failure() {
                super.failure();
                showEmptyContentViewIfNecessary(R.string.generic_network_error);
            }

            @Override
            public void completed() {
                hideLoadingView();
            }
        });
    }

    @Override
    public List<SimilarStudents> getObjects() {
        return objects;
    }

    @Override
    public Class<? extends ViewHolderInterface<SimilarStudents>> getViewHolderClass() {
        return SimilarStudentsViewHolder.class;
    }

    @Override
    public void retryRequest() {
        loadContent();
    }

    @Override
    public boolean showLoadingAsFooterView() {
        return true;
    }

    @Override
    public void onListItemClick(SimilarStudents model) {
        // The filter carries the card's title for display and its key and search terms for the
        // query, so the opened list searches on the same attribute value.
        Filter filter = new Filter(model.getTitle(), model.getKey(), model.getSearchTerms());
        startActivity(UserListFragment.getIntent(getActivity(), new FilterList(filter)));
    }


}
