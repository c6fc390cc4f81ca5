/*
 * Shows one user's wall as a card feed, with a UserPostSource for that user's id supplying the
 * FeedFragment base. getIntent packs the user into a LaunchFragmentActivity intent, and onCreate
 * reads it back before the title or the source is asked for.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.UserPostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.UserBundle;

/**
 * The posts on one user's wall, newest first, paged at the bottom.
 */
public class UserWallFragment extends FeedFragment<Post> {
    private User user;

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", UserWallFragment.class);
        intent.putExtras(UserBundle.build(user));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because getTitle and getPagingDataSource both use it.
        user = UserBundle.extract(getArguments());
        setIsCardLayout(true);
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.wall_posts_format, user.getFirstName());
    }

    @Override
    public PagingDataSource<Post> getPagingDataSource() {
        // Each call builds a new source keyed by the user's id, unlike the school feed's
        // getInstance.
        return new UserPostSource(user.getId());
    }

    @Override
    public int getEmptyText() {
        return R.string.empty_text_wall_posts;
    }
}
