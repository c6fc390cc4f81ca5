/*
 * A scrolling profile screen that shows one user's cover photo, avatar, name, either a community
 * line or a staff contact block, social links and a set of cards: about me, ideal roommate, most
 * recent wall post and admin data tags. onFinishInflate looks up the fixed child views and builds
 * the ViewSlider and the FeedViewHolder, so it must run before updateViews. Each updateViews call
 * recomputes every section from the given User. Sections backed by a ViewStub inflate it on their
 * first call and cache the result in a field. Clicks are reported to the ProfileEventListener
 * stored by setProfileEventListener. As this view's own ViewSliderListener, onSlide stretches and
 * fades the cover photo while content is pulled down from the top.
 */
package com.zallenex.schoolsapp.views.profile;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.enums.SocialNetwork;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.viewholders.post.FeedViewHolder;
import com.zallenex.schoolsapp.views.NotifyingScrollView;
import com.zallenex.schoolsapp.views.StretchableCoverPhotoView;
import com.zallenex.schoolsapp.views.ViewSlider;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the scroll container and the callback target of the slider it creates in
 * onFinishInflate.
 */
public class UserProfileView extends NotifyingScrollView implements ViewSlider.ViewSliderListener {
    // ViewSlider views
    private ViewGroup viewToSlide;
    /**
     * Built in onFinishInflate around viewToSlide; its maximum slide is recomputed on every layout
     * pass.
     */
    private ViewSlider viewSlider;

    private StretchableCoverPhotoView coverPhotoView;
    /**
     * Its measured height is used as the default, unstretched cover photo height, and its alpha
     * follows the slide in onSlide.
     */
    private View coverPhotoOverlayView;

    /**
     * Looked up lazily on the first updateStaffViews call and reused afterwards.
     */
    private View staffInfoView;
    private AvatarImageView avatarImageView;
    private TextView nameTextView;
    private TextView staffTitleTextView;
    private TextView infoTextView;

    /**
     * Inflated once from a stub, so the layout picked for currentUserIsUser on the first call is
     * kept for all later calls.
     */
    private View actionRowView;
    /**
     * Inflated in the same step as dataTagsCardView, so the two are either both null or both set.
     */
    private View phoneEmailView;

    // Social network views
    private ImageView instagramImageView;
    /**
     * Reassigned on every updateActionRowViews call to the view found in the action row.
     */
    ImageView facebookImageView;
    private ImageView twitterImageView;

    // Profile cards
    private DataTagsProfileCardView dataTagsCardView;
    private ExpandableProfileCardView aboutMeCardView;
    private SeeAllProfileCardView idealRoommateCardView;
    private SeeAllProfileCardView recentPostCardView;

    /**
     * A single holder, created once, whose view is reused to render the most recent post inside
     * its card.
     */
    private FeedViewHolder feedViewHolder;

    // Event listeners
    ProfileEventListener listener;

    // Whether the social network row is expanded
    boolean isExpanded = false;

    public UserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports vertical scrollability for both directions, regardless of content size or current
     * position.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The slider may stretch the cover by the height it has beyond its default. For example, a
        // 600 px cover with a 400 px overlay allows 200 px of slide. The canvas height is
        // re-derived from viewToSlide's scrollY so a relayout keeps the current stretch; a scrollY
        // of -120 with a 400 px default gives 520.
        viewSlider.setMaxSlide(coverPhotoView.getHeight() - getCoverPhotoDefaultSize());
        coverPhotoView.setCanvasHeight(getCoverPhotoDefaultSize() - viewToSlide.getScrollY());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Cover view
        coverPhotoView = (StretchableCoverPhotoView) findViewById(R.id.user_profile_cover_photo_view);
        coverPhotoOverlayView = findViewById(R.id.user_profile_cover_photo_overlay);
        avatarImageView = (AvatarImageView) findViewById(R.id.user_profile_avatar);
        avatarImageView.enableViewPhoto(true);

        // Name, communities and staff title
        nameTextView = (TextView) findViewById(R.id.user_profile_name);
        infoTextView = (TextView) findViewById(R.id.user_profile_communities);
        staffTitleTextView = (TextView) findViewById(R.id.user_profile_staff_title);

        // Slider
        viewToSlide = (ViewGroup) findViewById(R.id.user_profile_view_slider);
        // Registering this view as listener makes the slider call back into canSlide and onSlide.
        viewSlider = new ViewSlider(this, viewToSlide);
        viewSlider.setViewSliderListener(this);

        // Post view
        feedViewHolder = new FeedViewHolder(getContext(), R.layout.post);
        // The post layout is stripped of its background and like/comment views so it sits inside
        // the recent-post card. bindView is called once here; later updates only call updateView.
        feedViewHolder.getView().setBackgroundDrawable(null);
        feedViewHolder.showLikeCommentViews(false);
        feedViewHolder.bindView();
    }

    /**
     * A null user leaves every view unchanged, including the loading indicator. Otherwise the
     * indicator is hidden and every section is rebuilt in turn, so repeated calls replace earlier
     * text, visibility and click handlers.
     */
    public void updateViews(User user, boolean currentUserIsUser) {
        if (user == null) {
            return;
        }

        nameTextView.setText(user.getDisplayName());
        coverPhotoView.load(user.getCachedCoverPhoto());
        coverPhotoView.setOffsetY(user.getCoverPhotoOffsetY());
        avatarImageView.load(user);

        hideLoadingIndicatorView();

        updateCommunityViews(user);
        updateStaffViews(user);
        updateActionRowViews(user, currentUserIsUser);
        updateAboutMeViews(user, currentUserIsUser);
        updateIdealRoommateViews(user, currentUserIsUser);
        updateMostRecentPostViews(user, currentUserIsUser);
        updateDataTagViews(user);
        updateEditProfilePhotoViews(currentUserIsUser);
    }

    /**
     * Shown only when showStudentInfo holds. Its text is still set when hidden. The listener is
     * checked at click time, so it may be set after binding.
     */
    private void updateCommunityViews(final User user) {
        boolean showStudentInfo = showStudentInfo(user);

        infoTextView.setVisibility(showStudentInfo ? VISIBLE : GONE);
        infoTextView.setText(getCommunitiesString(user));

        infoTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommunitiesSearchClick();
                }
            }
        });
    }

    /**
     * Shown exactly when the community line is hidden, since both depend on showStudentInfo. Each
     * contact field hides its text and icon together when the value is not valid. The title is
     * decided separately: any staff profile with a valid title shows it, even a moderator whose
     * contact block is hidden.
     */
    private void updateStaffViews(User user) {
        boolean showStaff = !showStudentInfo(user);

        if (staffInfoView == null) {
            staffInfoView = findViewById(R.id.user_profile_staff_info);
        }

        staffInfoView.setVisibility(showStaff ? VISIBLE : GONE);

        if (showStaff) {
            int phoneViewId = R.id.user_profile_staff_info_phone;
            int phoneIconId = R.id.user_profile_staff_info_phone_icon;
            setStaffInfoText(phoneViewId, phoneIconId, user.getPhoneNumber());

            int emailViewId = R.id.user_profile_staff_info_email;
            int emailIconId = R.id.user_profile_staff_info_email_icon;
            setStaffInfoText(emailViewId, emailIconId, user.getEmail());

            int locationViewId = R.id.user_profile_staff_info_location;
            int locationIconId = R.id.user_profile_staff_info_location_icon;
            setStaffInfoText(locationViewId, locationIconId, user.getOfficeLocation());
        }

        boolean showTitle = user.hasStaffProfile() && StringHelper.isValid(user.getTitle());
        staffTitleTextView.setVisibility(showTitle ? VISIBLE : GONE);
        staffTitleTextView.setText(user.getTitle());
    }

    /**
     * For the viewer's own profile, Instagram and Twitter always show, as add prompts when empty.
     * Facebook shows without a link only for the viewer's own staff profile. Another user's
     * network shows only when it has a valid username or id.
     */
    public void updateActionRowViews(final User user, boolean currentUserIsUser) {
        if (actionRowView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.user_profile_action_row_view_stub);
            stub.setLayoutResource(currentUserIsUser ? R.layout.user_profile_action_view_current_user
                    : R.layout.user_profile_action_view);

            actionRowView = stub.inflate();
        }

        // Social network links
        facebookImageView = setSocialNetworksOnClickListener(R.id.user_profile_fb_link, SocialNetwork.FACEBOOK);
        instagramImageView = setSocialNetworksOnClickListener(R.id.user_profile_instagram_link, SocialNetwork.INSTAGRAM);
        twitterImageView = setSocialNetworksOnClickListener(R.id.user_profile_twitter_link, SocialNetwork.TWITTER);

        // Facebook prefers a valid username and otherwise falls back to the numeric id, so an
        // empty username still shows the icon when an id exists.
        String facebookPageIdOrUsername = isValidUsername(user.getFacebookUsername())
                ? user.getFacebookUsername() : user.getFacebookID();
        setSocialNetworkVisibility(facebookImageView, facebookPageIdOrUsername, currentUserIsUser && user.hasStaffProfile());
        setSocialNetworkVisibility(instagramImageView, user.getInstagramUsername(), currentUserIsUser);
        setSocialNetworkVisibility(twitterImageView, user.getTwitterUsername(), currentUserIsUser);

        if (currentUserIsUser) {
            updateCurrentUsersActionRowViews(user);
        } else {
            updateOtherUsersActionRowViews(user, currentUserIsUser);
        }
    }

    /**
     * Each icon switches to its "add" variant when the username is not valid. A non-staff user
     * always gets the plain Facebook icon, and the Facebook choice looks only at the username, not
     * the id.
     */
    private void updateCurrentUsersActionRowViews(final User user) {
        int facebookId = isValidUsername(user.getFacebookUsername()) || !user.hasStaffProfile() ? R.drawable.icon_fb : R.drawable.icon_add_fb;
        facebookImageView.setImageResource(facebookId);

        int twitterId = isValidUsername(user.getTwitterUsername()) ? R.drawable.icon_twitter : R.drawable.icon_add_twitter;
        twitterImageView.setImageResource(twitterId);

        int instagramId = isValidUsername(user.getInstagramUsername()) ? R.drawable.icon_instagram: R.drawable.icon_add_instagram;
        instagramImageView.setImageResource(instagramId);
    }

    /**
     * Binds the favorite and send-message buttons and the social overlay that swaps them for the
     * social icons. The icon list is captured now, in the order Instagram, Twitter, Facebook, with
     * Facebook always included. A click therefore animates the icons that were visible when this
     * ran. The shared isExpanded field decides the direction and is flipped after each click.
     */
    private void updateOtherUsersActionRowViews(final User user, boolean currentUserIsUser) {
        // Set favorite view
        final View favoriteView = findViewById(R.id.user_profile_favorite);
        updateFavoriteView(favoriteView, user, currentUserIsUser);

        // Set send message view
        final View sendMessageView = findViewById(R.id.user_profile_send_message);
        sendMessageView.setVisibility((user.canMessage() ? VISIBLE : GONE));
        sendMessageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendMessageClick();
                }
            }
        });

        final List<View> visibleSocialNetworkViews = new ArrayList<>();

        if (instagramImageView.getVisibility() == VISIBLE) {
            visibleSocialNetworkViews.add(instagramImageView);
        }

        if (twitterImageView.getVisibility() == VISIBLE) {
            visibleSocialNetworkViews.add(twitterImageView);
        }

        visibleSocialNetworkViews.add(facebookImageView);

        final ImageView socialOverlayView = (ImageView) findViewById(R.id.user_profile_social_overlay);
        socialOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding slides the favorite and send-message views left by the favorite view's
                // right edge. Collapsing returns them to zero. The overshoot tension is 2 on the
                // way out and 1.2 on the way back.
                int favoriteDistance = isExpanded ? 0 : -findViewById(R.id.user_profile_favorite).getRight();

                OvershootInterpolator favoriteInterpolator = isExpanded ? new OvershootInterpolator(1.2f) : new OvershootInterpolator(2);
                favoriteView.animate().setInterpolator(favoriteInterpolator).translationX(favoriteDistance);
                sendMessageView.animate().setInterpolator(favoriteInterpolator).translationX(favoriteDistance);

                // Social icons reuse the overshoot when expanding and decelerate when collapsing.
                BaseInterpolator populateInterpolator = isExpanded ? new DecelerateInterpolator() : favoriteInterpolator;

                View facebookImageView = findViewById(R.id.user_profile_fb_link);
                // Icon spacing is four times the U.getDP value plus one icon width.
                float socialIconSpacing = U.getDP(getContext()) * 4f + facebookImageView.getWidth();

                int centerXPos = findViewById(R.id.user_profile_action_row).getWidth() / 2;
                // This offset moves the first icon so that the row of icons is centred on the
                // action row. For example, with the Facebook icon's right edge at 900, row width
                // 1000, 3 icons, spacing 100 and width 80, the offset is 900 - 500 - 100 - 40 =
                // 260. Icon i then moves -(260 + i*100).
                float startingDistance = facebookImageView.getRight() - centerXPos - (visibleSocialNetworkViews.size() - 1) * socialIconSpacing / 2 - facebookImageView.getWidth() / 2;

                for (int i = 0; i < visibleSocialNetworkViews.size(); i++) {
                    View socialView = visibleSocialNetworkViews.get(i);
                    float distance = isExpanded ? 0 : -1.0f * (startingDistance + i * socialIconSpacing);
                    socialView.animate().setDuration(isExpanded ? 150 : 300).setInterpolator(populateInterpolator).translationX(distance);
                }

                // The overlay's drawable must be a TransitionDrawable for this cast. It
                // cross-fades forward over 150 ms on expand and backward on collapse.
                TransitionDrawable drawable = (TransitionDrawable) socialOverlayView.getDrawable();
                drawable.setCrossFadeEnabled(true);
                if (isExpanded) {
                    drawable.reverseTransition(150);
                } else {
                    drawable.startTransition(150);
                }

                isExpanded = !isExpanded;
            }
        });
    }

    /**
     * Text and icon both follow isFavorite. In this file it is reached only from the other-user
     * path, where currentUserIsUser is false, so the view ends up VISIBLE.
     */
    private void updateFavoriteView(View favoriteView, User user, boolean currentUserIsUser) {
        TextView favoriteTextView = (TextView) findViewById(R.id.user_profile_favorite_text_view);
        favoriteTextView.setText(user.isFavorite() ? R.string.favorited : R.string.favorite);

        ImageView favoriteImageView = (ImageView) findViewById(R.id.user_profile_favorite_icon);
        favoriteImageView.setImageResource(user.isFavorite() ? R.drawable.icon_favorited : R.drawable.icon_favorite);

        favoriteView.setVisibility(currentUserIsUser ? INVISIBLE : VISIBLE);

        favoriteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFavoriteClick();
                }
            }
        });
    }

    /**
     * The result is cast unchecked to the caller's field type. A stub can be inflated only once,
     * so every caller guards this with a null check on its cached field.
     */
    private <T> T inflateViewStub(int viewStubViewId) {
        ViewStub viewStub = (ViewStub) findViewById(viewStubViewId);
        return (T) viewStub.inflate();
    }

    /**
     * Three outcomes are possible. A bio shows as content. No bio on the viewer's own profile
     * shows an add prompt with a hint. No bio on another profile hides the card, although
     * showContentView still receives the empty text. The title is filled with "you" or the user's
     * first name.
     */
    private void updateAboutMeViews(final User user, boolean currentUserIsUser) {
        if (aboutMeCardView == null) {
            aboutMeCardView = inflateViewStub(R.id.profile_view_stub_about_me);
        }

        String aboutMeFormat = formatString(R.string.about_me_format, currentUserIsUser ? getString(R.string.you) : user.getFirstName());
        boolean noBio = !StringHelper.isValid(user.getAbout());
        boolean showAddContentView = currentUserIsUser && noBio;
        boolean hideCard = !showAddContentView && noBio;

        aboutMeCardView.setVisibility(hideCard ? GONE : VISIBLE);
        if (showAddContentView) {
            aboutMeCardView.showAddContentView(aboutMeFormat, R.string.about_me_hint, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddAboutMeClick();
                }
            });
        } else {
            aboutMeCardView.showContentView(aboutMeFormat, user.getAbout());
        }
    }

    /**
     * The roommate feature counts as active only when the loaded RoommateInfo says so and the user
     * is not staff, unless a moderator. The viewer's own profile shows an add prompt when the
     * loaded info has no listing. Otherwise the card is hidden unless the user has a listing. The
     * title uses "your" or the first name plus "'s".
     */
    private void updateIdealRoommateViews(final User user, boolean currentUserIsUser) {
        if (idealRoommateCardView == null) {
            idealRoommateCardView = inflateViewStub(R.id.profile_view_stub_ideal_roommate);
            idealRoommateCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIdealRoommateClick();
                }
            });
        }

        RoommateInfo loadedInfo = RoommateInfo.load(getContext());
        boolean roommatesActive = loadedInfo.isRoommatesActive() && (!user.hasStaffProfile() || user.isModerator());
        boolean showAddContentView = currentUserIsUser && !loadedInfo.hasListing();
        boolean hideCard = !roommatesActive || (!showAddContentView && !user.hasRoommateListing());

        idealRoommateCardView.setVisibility(hideCard ? GONE : VISIBLE);
        String idealRoommateFormat = formatString(R.string.ideal_roommate_format, currentUserIsUser ? getString(R.string.your) : user.getFirstName() + "'s");
        if (showAddContentView) {
            idealRoommateCardView.showAddContentView(idealRoommateFormat, R.string.create_roommate_listing_hint, null);
        } else {
            idealRoommateCardView.setSeeAllBottomText(R.string.see_roommate_listing);
            idealRoommateCardView.showContentView(idealRoommateFormat, user.getRoommateListingDescription());
        }
    }

    /**
     * With a post, the shared holder is updated and its view is placed in the card with a see-all
     * link. Without one, the viewer's own profile hides the card. Another user's profile shows a
     * write-on-wall prompt built from their first name.
     */
    private void updateMostRecentPostViews(final User user, boolean currentUserIsUser) {
        if (recentPostCardView == null) {
            recentPostCardView = inflateViewStub(R.id.profile_view_stub_most_recent_post);
            recentPostCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMostRecentPostClick();
                }
            });
        }

        String mostRecentWallPostFormat = getString(R.string.most_recent_wall_post);
        Post mostRecentPost = user.getMostRecentPost();

        boolean hasRecentPost = (mostRecentPost != null);
        boolean hideCard = (!hasRecentPost && currentUserIsUser);

        recentPostCardView.setVisibility(hideCard ? GONE : VISIBLE);

        if (!hasRecentPost) {
            if (currentUserIsUser) {
                recentPostCardView.setVisibility(GONE);
            } else {
                String writeOnWallFormat = String.format(getString(R.string.write_of_wall_format), user.getFirstName());
                recentPostCardView.showAddContentView(mostRecentWallPostFormat, writeOnWallFormat, null);
            }
        } else {
            feedViewHolder.updateView(mostRecentPost, this);
            recentPostCardView.showContentView(feedViewHolder.getView(), mostRecentWallPostFormat);

            recentPostCardView.setSeeAllBottomText(R.string.see_all_wall_posts);
        }
    }

    /**
     * Both cards inflate on first need. When no longer needed they are hidden, and if never
     * inflated nothing is done. Phone and email rows hide themselves when their value is not
     * valid.
     */
    private void updateDataTagViews(User user) {
        // Administrators see data tags and contact info of non-staff users
        boolean userIsAdmin = currentUserIsAdministrator() && !user.hasStaffProfile();

        if (!userIsAdmin) {
            if (dataTagsCardView != null) {
                dataTagsCardView.setVisibility(GONE);
                phoneEmailView.setVisibility(GONE);
            }
        } else {
            if (dataTagsCardView == null) {
                dataTagsCardView = inflateViewStub(R.id.profile_view_stub_data_tags);
                phoneEmailView = inflateViewStub(R.id.profile_view_stub_phone_email);
            }

            dataTagsCardView.setVisibility(VISIBLE);
            phoneEmailView.setVisibility(VISIBLE);
            dataTagsCardView.setUser(user);
            setTextAndVisibility(findViewById(R.id.profile_content_student_phone_parent), R.id.profile_content_student_phone, user.getPhoneNumber());
            setTextAndVisibility(findViewById(R.id.profile_content_student_email_parent), R.id.profile_content_student_email, user.getEmail());
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout for other users' profiles.
     */
    private void updateEditProfilePhotoViews(boolean currentUserIsUser) {
        View editProfileView = findViewById(R.id.user_profile_edit);
        int visibility = currentUserIsUser ? VISIBLE : INVISIBLE;
        editProfileView.setVisibility(visibility);

        editProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditProfilePhotoClick();
                }
            }
        });

    }

    /**
     * The whole parent row hides when the text is not valid, but the text is set either way.
     */
    private void setTextAndVisibility(View parentView, int textViewId, String text) {
        parentView.setVisibility(StringHelper.isValid(text) ? VISIBLE : GONE);
        ((TextView) parentView.findViewById(textViewId)).setText(text);
    }

    /**
     * Reads the administrator flag from the UserInfo profile on every call, so it reflects the
     * viewer, not the displayed user.
     */
    private boolean currentUserIsAdministrator() {
        return UserInfo.getInstance(getContext()).getUserProfile().isAdministrator();
    }

    public void hideLoadingIndicatorView() {
        findViewById(R.id.user_profile_loading_indicator).setVisibility(GONE);
    }

    /**
     * Moderators with a staff profile are still shown the student-style community line.
     */
    private boolean showStudentInfo(User user) {
        return !user.hasStaffProfile() || user.isModerator();
    }

    /**
     * Hometown comes first. Majors are joined with ", " and attached with " · ", then class year,
     * residence, campus and orientation group follow, each after " · ". Null communities add
     * nothing. For example, hometown "Springfield", majors Biology and Chemistry, no class year,
     * residence "North Hall" gives "Springfield · Biology, Chemistry · North Hall". Without a
     * hometown the first major starts the string with no separator.
     */
    private String getCommunitiesString(User user) {
        String majorString = "";

        if (StringHelper.isValid(user.getHometown())) {
            majorString += user.getHometown();
        }

        List<Community> majors = user.getMajors();

        if (majors != null) {
            for (int i = 0; i < majors.size(); i++) {
                majorString += (i == 0
                        ? getCommunityString(majorString.isEmpty(), majors.get(i))
                        : addCommunityToString(majorString.isEmpty(), majors.get(i), ", "));
            }
        }

        majorString += getCommunityString(majorString.isEmpty(), user.getClassYear());
        majorString += getCommunityString(majorString.isEmpty(), user.getResidence());
        majorString += getCommunityString(majorString.isEmpty(), user.getCampus());
        majorString += getCommunityString(majorString.isEmpty(), user.getOrientationGroup());

        return majorString;
    }

    /**
     * Returns an empty string for null so the caller's concatenation skips it, and omits the
     * separator at the very start of the string.
     */
    private String addCommunityToString(boolean startOfString, Community community, String separator) {
        if (community == null) {
            return "";
        }

        return startOfString ? community.getTitle() : separator + community.getTitle();
    }

    private String getCommunityString(boolean startOfString, Community community) {
        return addCommunityToString(startOfString, community, " \u00b7 ");
    }

    /**
     * Uses the string resource as a format with a single argument.
     */
    private String formatString(int format, String partialStringVar) {
        return String.format(getString(format), partialStringVar);
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Attaches a click handler that reports the given network, then returns the view so the caller
     * can store it.
     */
    private ImageView setSocialNetworksOnClickListener(int viewId, final SocialNetwork network) {
        final ImageView imageView = (ImageView) findViewById(viewId);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSocialNetworkClick(network);
                }
            }
        });

        return imageView;
    }

    /**
     * Visible when the username or id is valid, or when the caller's flag forces it visible.
     */
    private void setSocialNetworkVisibility(ImageView socialView, String usernameOrId, boolean userIsUser) {
        socialView.setVisibility((isValidUsername(usernameOrId) || userIsUser) ? VISIBLE : GONE);
    }

    private boolean isValidUsername(String username) {
        return StringHelper.isValid(username);
    }

    private TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * The text and its icon always share one visibility, decided by whether the text is valid.
     */
    private void setStaffInfoText(int viewId, int iconId, String text) {
        TextView textView = getTextView(viewId);
        textView.setText(text);
        int visibility = StringHelper.isValid(text) ? VISIBLE : GONE;
        textView.setVisibility(visibility);
        findViewById(iconId).setVisibility(visibility);
    }

    /**
     * The canvas grows as distance goes negative; with a 400 px default, a distance of -100 gives
     * 500. Transparency is 1 - 2*slideRatio clamped at 0, so a ratio of 0.25 gives 0.5 and any
     * ratio from 0.5 up gives 0. The cover and the overlay fade together.
     */
    @Override
    public void onSlide(float distance, float slideRatio) {
        coverPhotoView.setCanvasHeight((int) -distance + getCoverPhotoDefaultSize());

        float transparencyRatio = Math.max(0, 1.0f - 2 * slideRatio);

        coverPhotoView.setTransparencyRatio(transparencyRatio);
        coverPhotoOverlayView.setAlpha(transparencyRatio);
    }

    /**
     * Sliding is allowed only while this scroll view is at or above its top.
     */
    @Override
    public boolean canSlide() {
        return getScrollY() <= 0;
    }

    /**
     * Before the first layout pass the overlay height, and so this size, is 0.
     */
    private int getCoverPhotoDefaultSize() {
        return coverPhotoOverlayView.getHeight();
    }

    /**
     * Relies on the holder created in onFinishInflate, so it must not be called before inflation
     * finishes.
     */
    public void setFeedPostEventListener(FeedViewHolder.FeedPostEventListener listener) {
        feedViewHolder.setPostEventListener(listener);
    }

    /**
     * Replaces any earlier listener. Several click handlers read this field at click time.
     */
    public void setProfileEventListener(ProfileEventListener listener) {
        this.listener = listener;
    }

    public interface ProfileEventListener {
        public void onFavoriteClick();

        public void onSendMessageClick();

        public void onSocialNetworkClick(SocialNetwork network);

        public void onEditProfilePhotoClick();

        public void onAddAboutMeClick();

        public void onCommunitiesSearchClick();

        public void onIdealRoommateClick();

        public void onMostRecentPostClick();
    }
}
