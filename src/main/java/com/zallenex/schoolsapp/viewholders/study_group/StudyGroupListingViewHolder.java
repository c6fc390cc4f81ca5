/*
 * Fills one study-group listing row from the list_item_listing layout. bindView caches the four
 * child views in fields and must run before updateView, which writes the bound listing's course
 * and description and its user's display name and avatar into them.
 */
package com.zallenex.schoolsapp.viewholders.study_group;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class StudyGroupListingViewHolder extends BaseViewHolder<StudyGroupListing> {

    protected AvatarImageView avatarView;
    protected TextView courseView;
    protected TextView descriptionView;
    protected TextView nameView;

    public StudyGroupListingViewHolder(Context context) {
        super(context, R.layout.list_item_listing);
    }

    @Override
    public void updateView(ViewGroup parent) {
        courseView.setText(object.getCourse());
        nameView.setText(object.getUser().getDisplayName());
        descriptionView.setText(object.getDescription());
        avatarView.load(object.getUser());
    }

    @Override
    public void bindView() {
        // The user's name goes into listing_meta_label and the course into listing_name;
        // updateView relies on this pairing of ids to fields.
        nameView = (TextView) findViewById(R.id.listing_meta_label);
        courseView = (TextView) findViewById(R.id.listing_name);
        descriptionView = (TextView) findViewById(R.id.listing_description);
        avatarView = (AvatarImageView) findViewById(R.id.listing_avatar);
        // Turned off so the avatar does not handle taps as its own click.
        avatarView.setClickable(false);
    }
}
