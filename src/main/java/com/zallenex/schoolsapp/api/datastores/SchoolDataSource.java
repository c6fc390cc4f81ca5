/*
 * Keeps the list of schools, cached as JSON in preferences. The constructor loads the cached list.
 * scheduleRefresh fetches the public list, replaces the contents, sorts them by name, writes them
 * back to the cache and reports success or failure to the listener.
 */
package com.zallenex.schoolsapp.api.datastores;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolDataSource extends BaseDataSource<School> {

    private Context context;
    private PreferenceHelper preferenceHelper;
    private Gson gson = GsonProvider.getInstance();

    public SchoolDataSource(Context context) {
        super();
        this.context = context;
        preferenceHelper = new PreferenceHelper(context);

        String jsonString = preferenceHelper.getString(
                "preference_schools_list");
        Type listType = new TypeToken<List<School>>() {
        }.getType();
        // A null JSON string yields null from Gson, which setObjects turns into an empty list.
        setObjects(gson.fromJson(jsonString, listType));
    }

    public School findBySlug(String slug) {
        for (School school : objects()) {
            // Linear search; returns null when no slug matches.
            if (school.getSlug().equals(slug)) return school;
        }
        return null;
    }

    public void scheduleRefresh(final CallbackListener listener) {
        ApiProvider.getPublicApi().getSchoolsList(
                new ActivityCallback<List<School>>(context) {
                    @Override
                    public void success(List<School> schoolList) {
                        onSchoolsLoaded(schoolList);
                        listener.onComplete(true);
                    }

                    @Override
                    public void failure() {
                        // Keeps the toast from ActivityCallback, then reports the failure.
                        super.failure();
                        listener.onComplete(false);
                    }
                });

    }

    final void onSchoolsLoaded(List<School> schoolList) {
        // A fresh list instead of clear, so the old list object is left unchanged.
        setObjects(null);
        onSuccess(schoolList);
        sort();

        String schoolListStringForSaving = gson.toJson(objects());
        preferenceHelper.putString("preference_schools_list",
                schoolListStringForSaving);
    }

    private void sort() {
        Collections.sort(objects(), new Comparator<School>() {
            @Override
            public int compare(School lhs, School rhs) {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    public interface CallbackListener {
        void onComplete(boolean successfullySyncedSchools);
    }
}
