/*
 * Shows the users who liked something in a frameless light dialog holding a list, with the users
 * taken from the fragment arguments through UserBundle. Tapping a user closes the dialog and hands
 * that user to AvatarImageView.notifyAvatarClicked.
 */
package com.zallenex.schoolsapp.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.UserAdapter;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class ViewLikesDialog extends SchoolsDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_likes, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final UserAdapter adapter = new UserAdapter(getActivity());
        // The list is filled only from the arguments, so they need to carry the users before the
        // dialog is shown.
        adapter.addAll(UserBundle.extractList(getArguments()));

        ListView likedBy = (ListView) view.findViewById(R.id.liked_by);
        likedBy.setAdapter(adapter);
        likedBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dismiss inherited from SchoolsDialogFragment runs at most once and catches
                // IllegalStateException and NullPointerException, so closing the dialog before
                // handling the tap does not throw those.
                dismiss();
                User user = adapter.getItem(position);
                AvatarImageView.notifyAvatarClicked(getActivity(), user);
            }
        });
    }

    /**
     * A null manager is skipped silently; otherwise the dialog is added under the tag likesDialog.
     */
    public void show(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            show(fragmentManager, "likesDialog");
        }
    }
}
