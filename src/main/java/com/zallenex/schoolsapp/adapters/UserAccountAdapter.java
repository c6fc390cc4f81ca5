/*
 * Lists user accounts with rows built by reflection from UserAccountViewHolder's public Context
 * constructor; the adapter starts with no items.
 */
package com.zallenex.schoolsapp.adapters;

import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.viewholders.UserAccountViewHolder;

public class UserAccountAdapter extends ArrayViewHolderAdapter<UserAccount> {

    public UserAccountAdapter(BaseActivity activity) {
        super(activity, UserAccountViewHolder.class);
    }
}
