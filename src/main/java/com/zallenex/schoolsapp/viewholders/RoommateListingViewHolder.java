/*
 * Shows a roommate listing's on- or off-campus label, display name, about text and the listing
 * user's avatar in the list_item_listing layout.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class RoommateListingViewHolder extends BaseViewHolder<RoommateListing> {

    protected TextView        onOffCampusView;
    protected TextView        nameView;
    protected TextView        aboutMeView;
    protected AvatarImageView avatarView;

    public RoommateListingViewHolder(Context context) {
        super(context, R.layout.list_item_listing);
    }

    @Override
    public void updateView(ViewGroup parent)
    {
        // The listing supplies its own formatted campus label.
        onOffCampusView.setText(object.getFormattedOnOffCampus());
        nameView.setText(object.getDisplayName());
        aboutMeView.setText(object.getAbout());
        // The avatar belongs to the listing's user, while the name comes from the listing itself.
        avatarView.load(object.getUser());
    }

    @Override
    public void bindView() {
        onOffCampusView = findViewById(R.id.listing_meta_label);
        nameView        = findViewById(R.id.listing_name);
        aboutMeView     = findViewById(R.id.listing_description);
        avatarView      = findViewById(R.id.listing_avatar);
        // Clicks on the avatar are disabled so it does not handle taps itself.
        avatarView.setClickable(false);
    }
}
