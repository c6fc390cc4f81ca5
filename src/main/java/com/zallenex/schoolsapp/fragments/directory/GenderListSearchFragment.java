/*
 * Shows a searchable list of genders fetched from the private API and turns a tapped entry into a
 * gender filter. getIntent builds the launch intent for SearchActivity naming this fragment. Once
 * the view exists, getGenders requests the list, wraps each string in the inner Gender adapter and
 * hands the list to updateContent. When the list is null or empty, or the call fails, it shows an
 * empty message instead. A click passes FilterHelper a Filter whose display text is the gender as
 * received and whose value is its lower-cased form.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.GenderList;
import com.zallenex.schoolsapp.fragments.ListSearchFragment;
import com.zallenex.schoolsapp.interfaces.ListSearchable;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.utils.FilterHelper;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class GenderListSearchFragment extends ListSearchFragment {
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_fragment_class", GenderListSearchFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        intent.putExtra("key_title", context.getString(R.string.gender));
        intent.putExtra("key_query_hint", context.getString(R.string.search_by_gender));
        return intent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_results_found);
        getGenders();
    }

    @Override
    public void onListItemClick(ListSearchable model) {
        // The cast holds because every item handed to updateContent is a Gender built in
        // getGenders.
        String gender = ((Gender) model).getGender();
        FilterHelper.handleFilterSelectionNavigation(this, new Filter(gender, "gender", gender.toLowerCase()));
    }

    private void getGenders() {
        ApiProvider.getPrivateApi().getGenders(new ActivityCallback<GenderList>(this) {
            @Override
            public void success(GenderList response) {
                List<String> genders = response.getGenders();

                if (genders == null || genders.isEmpty()) {
                    showEmptyView(R.string.no_results_found);
                } else {
                    List<ListSearchable> objects = new ArrayList<>();
                    for (String gender : genders) {
                        objects.add(new Gender(gender));
                    }
                    updateContent(objects);
                }
            }

            @Override
            public void failure() {
                super.failure();
                showEmptyView(R.string.could_not_load_content);
            }

            // Both the empty-list path and the failure path end here, so the list area leaves its
            // loading state with a message rather than staying blank.
            private void showEmptyView(int emptyViewText) {
                setEmptyText(emptyViewText);
                setContentShownNoAnimation(true);
                setContentEmpty(true);
            }
        });
    }

    /**
     * Adapts a raw gender string to ListSearchable; a string that StringHelper rejects gives
     * section key 0 and empty header and content, so it can still be listed without indexing into
     * it.
     */
    class Gender implements ListSearchable {
        private String gender;

        public Gender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }

        private boolean isValid() {
            return StringHelper.isValid(gender);
        }

        @Override
        public long getSectionKey() {
            // The section key is the first character's code, so "Female" gives 'F', which is 70,
            // and all entries starting with F share one section.
            return isValid() ? gender.charAt(0) : 0;
        }

        @Override
        public String getHeaderValue() {
            // The header is that same first character as a string, so "Female" gives "F", matching
            // the section key above.
            return isValid() ? gender.substring(0, 1) : "";
        }

        @Override
        public String getContentValue() {
            return isValid() ? gender : "";
        }
    }
}
