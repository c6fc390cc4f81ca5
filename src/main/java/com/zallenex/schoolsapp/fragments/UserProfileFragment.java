/*
 * Shows a user's profile in a UserProfileView and handles the actions that view reports through
 * ProfileEventListener. The user comes from the arguments, or is the signed-in profile, and is
 * fetched again from the API on every onResume. Each successful fetch replaces the user field and
 * redraws both the view and the options menu. Block and favourite first change the state on the
 * server and then update the local copy; the other actions open composers, the profile editor or
 * other screens for this user. isCurrentUser decides the controls: one's own profile hides
 * blocking and sends empty social links to the editor.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.EditProfileActivity;
import com.zallenex.schoolsapp.activities.composers.MessageComposerActivity;
import com.zallenex.schoolsapp.activities.composers.PostComposerActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.enums.SocialNetwork;
import com.zallenex.schoolsapp.fragments.directory.SimilarStudentsFragment;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.SimpleFeedPostEventListener;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.profile.UserProfileView;

/**
 * A user's profile: the UserProfileView filled from getUser, reloaded each time the screen
 * returns, with the actions it offers (favourite, message, block, edit one's own profile, ...).
 */
public class UserProfileFragment extends SchoolsBaseFragment implements UserProfileView.ProfileEventListener {
    /**
     * Starts as the bundled or own profile and is replaced by each successful getUser result; the
     * menu and every action read it.
     */
    private User user;
    /**
     * Bound in onViewCreated, which runs before onResume starts the first load that uses it.
     */
    private UserProfileView userProfileView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without a user bundle (e.g. the profile tile) the profile shown is one's own.
        user = UserBundle.validate(getArguments()) ? UserBundle.extract(getArguments()) : getUserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userProfileView = (UserProfileView) view.findViewById(R.id.user_profile_view);
        userProfileView.setProfileEventListener(this);
        userProfileView.setFeedPostEventListener(new SimpleFeedPostEventListener(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in screens opened from here, such as the
        // profile editor.
        loadUser();
    }

    private void loadUser() {
        // Only success is overridden, so failures get whatever ActivityCallback does by default
        // and leave the shown user unchanged.
        ApiProvider.getPrivateApi().getUser(user.getId(), new ActivityCallback<User>(this) {
            @Override
            public void success(User result) {
                user = result;
                updateViews();
            }
        });
    }

    private void updateViews() {
        // A result can arrive after the fragment has left its activity; with no activity, the view
        // and menu are left alone.
        if (getActivity() != null) {
            userProfileView.updateViews(user, isCurrentUser());
            // Invalidating makes onPrepareOptionsMenu run again, so the block item matches the new
            // user.
            getActivity().invalidateOptionsMenu();
        }
    }

    private boolean isCurrentUser() {
        // Compares the shown user with the signed-in profile from getUserProfile.
        return user.isCurrentUser(getUserProfile());
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.profile);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_user_profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem blockItem = menu.findItem(R.id.menu_block);
        // Block is hidden on one's own profile. Its title names the action a tap would take, so a
        // blocked user shows unblock.
        blockItem.setVisible(!isCurrentUser());
        blockItem.setTitle(user.isBlocked() ? R.string.unblock : R.string.block);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_block) {
            // The target state is fixed before the request, so the success handler applies exactly
            // what was asked for.
            final boolean block = !user.isBlocked();
            ActivityCallback<Object> callback = new ActivityCallback<Object>(this) {
                @Override
                public void success(Object response) {
                    // The local flag is set, then the user is fetched again so the view and menu
                    // follow the server's copy.
                    user.setBlocked(block);
                    loadUser();
                }
            };
            if (block) {
                ApiProvider.getPrivateApi().blockUser(user.getId(), callback);
            } else {
                ApiProvider.getPrivateApi().unblockUser(user.getId(), callback);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFavoriteClick() {
        // As with blocking, the new state is fixed before the request; on success only the view is
        // redrawn, with no reload.
        final boolean favorite = !user.isFavorite();
        ActivityCallback<Object> callback = new ActivityCallback<Object>(this) {
            @Override
            public void success(Object response) {
                user.setIsFavorite(favorite);
                updateViews();
            }
        };
        if (favorite) {
            ApiProvider.getPrivateApi().favoriteUser(user.getId(), callback);
        } else {
            ApiProvider.getPrivateApi().unfavoriteUser(user.getId(), callback);
        }
    }

    @Override
    public void onSendMessageClick() {
        // A first message is written in the composer; an existing conversation opens as it is.
        if (user.hasMessageThread()) {
            // Builds a thread from this user and lets it open its own screen.
            new MessageThread(user).showYourself(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), MessageComposerActivity.class);
            // The composer receives the user as JSON, written by the shared Gson instance.
            intent.putExtra(MessageComposerActivity.KEY_USER, GsonProvider.getInstance().toJson(user));
            startActivity(intent);
        }
    }

    @Override
    public void onSocialNetworkClick(SocialNetwork network) {
        switch (network) {
            case TWITTER:
                // On one's own profile with no valid Twitter username, a tap opens the editor to
                // add one; in every other case the Twitter profile opens.
                if (isCurrentUser() && !StringHelper.isValid(user.getTwitterUsername())) {
                    startEditProfile();
                } else {
                    user.showTwitterProfile(getActivity());
                }
                break;
            case INSTAGRAM:
                if (isCurrentUser() && !StringHelper.isValid(user.getInstagramUsername())) {
                    startEditProfile();
                } else {
                    user.showInstagramProfile(getActivity());
                }
                break;
            // Any network other than TWITTER and INSTAGRAM opens the Facebook profile, with no
            // check for one's own profile.
            default:
                user.showFacebookProfile(getActivity());
        }
    }

    @Override
    public void onEditProfilePhotoClick() {
        startEditProfile();
    }

    @Override
    public void onAddAboutMeClick() {
        startEditProfile();
    }

    private void startEditProfile() {
        // No extras are passed. The photo action, the about-me action and the empty Twitter or
        // Instagram links on one's own profile all come here.
        startActivity(new Intent(getActivity(), EditProfileActivity.class));
    }

    @Override
    public void onCommunitiesSearchClick() {
        // Builds the similar students intent from this user, with SOURCE_PROFILE as its source.
        startActivity(SimilarStudentsFragment.getIntent(getActivity(), user, SimilarStudentsFragment.SOURCE_PROFILE));
    }

    @Override
    public void onIdealRoommateClick() {
        // Builds the listing from its id alone and lets it open its own screen.
        new RoommateListing(user.getRoommateListingId()).showYourself(getActivity());
    }

    @Override
    public void onMostRecentPostClick() {
        // An empty wall invites a first post on it; otherwise the whole wall opens.
        if (user.getMostRecentPost() == null) {
            Intent intent = new Intent(getActivity(), PostComposerActivity.class);
            // The user goes to the composer as JSON under KEY_USER_WALL_POST.
            intent.putExtra(PostComposerActivity.KEY_USER_WALL_POST, GsonProvider.getInstance().toJson(user));
            startActivity(intent);
        } else {
            startActivity(UserWallFragment.getIntent(getActivity(), user));
        }
    }
}
