/*
 * Notifies the listener that a user was clicked.
 */
package com.zallenex.schoolsapp.interfaces;

import com.zallenex.schoolsapp.api.models.user.User;

public interface OnUserClickListener {
    public void onUserClick(User user);
}
