/*
 * Lists the data tags of the user passed in the arguments, one text row per tag, in a
 * BaseListFragment. buildIntent packs the user into a LaunchFragmentActivity intent and onCreate
 * unpacks it. getObjects hands the user's tag list straight to the base, and each
 * UserTagViewHolder formats its tag through TextFormatter.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.UserTag;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.data_tags.TextFormatter;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;

import java.util.List;

/**
 * Every data tag of a user, one "title: value" row each; the profile card shows only two.
 */
public class UserTagListFragment extends BaseListFragment<UserTag> {
    /**
     * Read from the arguments in onCreate; getTitle and getObjects both depend on it.
     */
    private User user;

    public static Intent buildIntent(Context context, User user) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", UserTagListFragment.class);
        // The user bundle is merged into the intent's extras, for onCreate to read back with
        // UserBundle.extract.
        intent.putExtras(UserBundle.build(user));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserBundle.extract(getArguments());
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.data_tags_format, user.getFirstName());
    }

    @Override
    public List<UserTag> getObjects() {
        // The tags already held in the user object; no request is made here.
        return user.getUserTags();
    }

    @Override
    public Class<? extends ViewHolderInterface<UserTag>> getViewHolderClass() {
        return UserTagViewHolder.class;
    }

    @Override
    public boolean showLoadingAsFooterView() {
        return true;
    }

    @Override
    public void retryRequest() {
    }

    public static class UserTagViewHolder extends BaseViewHolder<UserTag> {
        public UserTagViewHolder(Context context) {
            // Inflates default_list_item and treats its root view as the TextView.
            super(context, R.layout.default_list_item);
        }

        @Override
        protected void updateView(ViewGroup parent) {
            ((TextView) getView()).setText(new TextFormatter(getView().getContext()).formatUserTag(object).getText());
        }
    }
}
