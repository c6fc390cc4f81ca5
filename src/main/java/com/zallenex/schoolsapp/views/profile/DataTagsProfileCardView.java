/*
 * Fills a see-all profile card with one formatted text: the user's roles, then join date and last
 * login, then the user's tags when there are any. The card offers a link to the full tag list only
 * when the user has more than two tags.
 */
package com.zallenex.schoolsapp.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.UserTag;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.UserTagListFragment;
import com.zallenex.schoolsapp.utils.data_tags.TextFormatter;

import java.util.List;

public class DataTagsProfileCardView extends SeeAllProfileCardView {

    public DataTagsProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUser(final User user) {
        TextFormatter formatter = new TextFormatter(getContext());
        formatter
                .formatRoles(user.getRoles()).append("\n")
                .formatJoinDateAndLastLogin(user);

        List<UserTag> joinedUserTags = user.getUserTags();

        // The blank-line separator and the tag block are added together, so a user with no tags
        // gets no trailing blank lines.
        if (!joinedUserTags.isEmpty()) {
            formatter.append("\n\n")
                    .formatUserTags(joinedUserTags);
        }

        showContentView(null, formatter.getText());
        // Removes the line limit so every formatted line shows.
        getContentTextView().setMaxLines(Integer.MAX_VALUE);

        // With three tags the bottom text is shown and a tap opens the tag list; with two or
        // fewer, both are set to null, so a reused card also loses any earlier link.
        boolean isMoreThanTwo = joinedUserTags.size() > 2;

        setSeeAllBottomText(isMoreThanTwo ? getContext().getString(R.string.see_all_data_tags) : null);
        setOnClickListener(isMoreThanTwo ? new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(UserTagListFragment.buildIntent(getContext(), user));
            }
        } : null);
    }
}
