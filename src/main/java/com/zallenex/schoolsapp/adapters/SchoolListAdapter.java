/*
 * Lists schools with rows made by reflection from SchoolViewHolder's Context constructor; the
 * adapter starts empty.
 */
package com.zallenex.schoolsapp.adapters;

import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.viewholders.SchoolViewHolder;

public class SchoolListAdapter extends ArrayViewHolderAdapter<School> {

    public SchoolListAdapter(BaseActivity activity) {
        super(activity, SchoolViewHolder.class);
    }
}
