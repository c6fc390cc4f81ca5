/*
 * Shows one pending request to join a study group, with the requester's name and avatar and an
 * approve button. bindView caches the views that updateView fills. A click puts the button into
 * its loading state and asks the private API to set the request's state to approved. Success
 * replaces the button with the added marker, and completed() ends the loading state.
 */
package com.zallenex.schoolsapp.viewholders.study_group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.StudyGroupRequestBody;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupRequest;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.views.LoadingButton;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class StudyGroupRequestViewHolder extends BaseViewHolder<StudyGroupRequest> {

    private AvatarImageView avatarView;
    LoadingButton buttonView;
    View addedView;
    private TextView nameView;

    public StudyGroupRequestViewHolder(Context context) {
        super(context, R.layout.list_item_request_to_join);
    }

    @Override
    public void updateView(ViewGroup viewGroup) {
        User user = object.getUser();
        nameView.setText(user.getDisplayName());
        // A recycled holder may have shown an approved request; a listed request starts pending.
        addedView.setVisibility(View.GONE);
        buttonView.setVisibility(View.VISIBLE);
        // The handler reads object at click time, so a recycled holder approves the request it is
        // bound to then, not the one bound when the listener was set.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                buttonView.setIsLoading(true);
                ApiProvider.getPrivateApi().updateStudyGroupRequests(object.getId(), new StudyGroupRequestBody.Builder().setState("approved").build(), new ActivityCallback<Object>(view.getContext()) {
                    @Override
                    public void success(Object result) {
                        // Only a successful call swaps the button for the marker; a failed one
                        // leaves the button visible so it can be pressed again.
                        addedView.setVisibility(View.VISIBLE);
                        buttonView.setVisibility(View.GONE);
                    }

                    @Override
                    public void completed() {
                        buttonView.setIsLoading(false);
                    }
                });
            }
        });
        avatarView.load(user);
    }

    @Override
    public void bindView() {
        nameView = (TextView) findViewById(R.id.name);
        buttonView = (LoadingButton) findViewById(R.id.button);
        avatarView = (AvatarImageView) findViewById(R.id.avatar);
        addedView = findViewById(R.id.added);
    }
}
