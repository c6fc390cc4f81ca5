/*
 * Lists users, each row built by reflection from DialogUserLikesViewHolder's public Context
 * constructor, starting empty.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.viewholders.DialogUserLikesViewHolder;

public class UserAdapter extends ArrayViewHolderAdapter<User> {

    public UserAdapter(Context context) {
        super(context, DialogUserLikesViewHolder.class);
    }
}
