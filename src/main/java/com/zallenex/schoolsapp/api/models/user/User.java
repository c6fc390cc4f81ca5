/*
 * Represents an app user with profile fields, one account per school, roles and social links,
 * filled by Gson and by setters. Several getters choose between a staff-only value and a regular
 * one when hasStaffProfile is set, falling back through name fields or the Facebook id. The cover
 * photo comes either straight from the staff URL or from an asynchronous Graph API request that
 * reports back through CoverPhotoCallback. Users can be parcelled, though only five identity
 * fields survive, and can open their own profile screen or external Facebook, Twitter and
 * Instagram pages. Equality rests on the Facebook id alone.
 */
package com.zallenex.schoolsapp.api.models.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zallenex.schoolsapp.activities.UserProfileActivity;
import com.zallenex.schoolsapp.api.facebook.FacebookUserProfile;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.Experiments;
import com.zallenex.schoolsapp.api.models.Milestone;
import com.zallenex.schoolsapp.api.models.Role;
import com.zallenex.schoolsapp.api.models.UserTag;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONObject;

/**
 * Implements IntentLaunchable through showYourself, which opens the profile screen with this user
 * packed by UserBundle.
 */
public class User implements Parcelable, BaseModel.IntentLaunchable {

    protected String fbUid;
    protected long id;
    protected String firstName;
    protected String lastName;
    protected String displayName;
    protected String email;
    protected String about;

    private Date joinedAt;
    private Date lastLogin;

    // StaffProfile stuff
    protected boolean hasStaffProfile;
    protected String phone;
    protected String title;
    protected String name;
    protected String officeLocation;

    protected String profilePhotoUrl;
    protected String coverPhotoUrl;

    // for facebook-cached cover photo url
    private String fbCoverPhoto;
    /**
     * Offset stored beside the cached cover URL; it is not filled in by getCoverPhotoUrl, which
     * hands its offset to the callback instead.
     */
    private int coverPhotoOffsetY;

    protected boolean isModerator;
    protected boolean isAdministrator;

    private String facebookUsername;

    protected List<Community> majors;
    protected Community classYear;
    protected Community residence;
    protected Community orientationGroup;

    protected Community campus;

    /**
     * Gson maps the JSON key users onto this list of per-school accounts.
     */
    @SerializedName("users")
    protected List<UserAccount> accounts;

    protected String hometown;
    protected String hometownLat;
    protected String hometownLong;


    /**
     * The %s takes the Facebook id; getProfilePhotoUrl uses this only when no own photo URL is
     * valid.
     */
    public static final String FB_PROFILE_PHOTO_URL =
            "https://graph.facebook.com/v2.9/%s/picture?width=800&height=800";
    public static final String FB_WEB_URL =
            "https://www.facebook.com/";

    /**
     * Rebuilds only id, fbUid, firstName, lastName and about, reading them in exactly the order
     * writeToParcel writes them; every other field of a parcelled user comes back at its default.
     */
    public static final Parcelable.Creator<User> CREATOR =
            new Parcelable.Creator<User>() {
                @Override
                public User createFromParcel(Parcel in) {
                    User u = new User();
                    u.id = in.readLong();
                    u.fbUid = in.readString();
                    u.firstName = in.readString();
                    u.lastName = in.readString();
                    u.about = in.readString();
                    return u;
                }

                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            };

    private List<Role> roles;
    private List<Role> viewAsRoles;

    private boolean hasListing;
    private long listingId;
    private String listingDescription;

    private Post mostRecentPost;

    private String twitterUsername;
    private String instagramUsername;

    private boolean canMessage;
    private boolean hasMessageThread;

    private long messageThreadId;

    private List<Milestone> completedMilestones;

    private Experiments experiments;

    private boolean showCompleteProfile;

    private int eiRank;
    private int eiRankGroup;

    private boolean showNewLabel;

    private List<UserTag> userTags;

    private boolean disabled;

    private boolean blocked;
    private boolean showOnline;
    private boolean isFavorite;

    private boolean hasRoommatesRole;

    private String searchSubtitle;

    private String gender;


    public void setFacebookID(String id) {
        this.fbUid = id;
    }

    public String getFacebookID() {
        return fbUid;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAbout() {
        return about;
    }


    /**
     * Starting both lists empty lets addMajor and addAccount work on a fresh user.
     */
    public User() {
        majors = new ArrayList<>();
        accounts = new ArrayList<>();

    }

    /**
     * Chains to the no-arg constructor first so the lists exist before the identity fields are
     * set.
     */
    public User(String fbID, long id, String firstName, String lastname){
        this();
        this.fbUid = fbID;
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastname;
    }

    /**
     * Compares slugs ignoring case, so ABC matches abc, and returns the first match; null with no
     * list or no match. getAccountForSchool compares case-sensitively instead.
     */
    public UserAccount getApiKeyForSchool(String schoolSlug) {
        if (accounts != null) {
            for (UserAccount account : accounts) {
                if (StringUtils.equalsIgnoreCase(account.getSchool().getSlug(), schoolSlug)) {
                    return account;
                }
            }
        }
        return null;
    }

    public List<UserAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<UserAccount> accounts) {
        this.accounts = accounts;
    }

    public String getProfilePhotoUrl() {
        // A valid own photo URL wins; otherwise the URL is built from the Facebook id, e.g. fbUid
        // 42 fills the %s of FB_PROFILE_PHOTO_URL.
        return StringHelper.isValid(profilePhotoUrl) ? profilePhotoUrl : getFbProfilePhotoUrl(fbUid);
    }

    private String getFbProfilePhotoUrl(String fbUid) {
        return String.format(FB_PROFILE_PHOTO_URL, fbUid);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the first valid choice in order: staff displayName, then name, then first and last
     * name joined by a space, e.g. Ann and Lee give Ann Lee; if only one of those two is valid the
     * result is empty.
     */
    public String getDisplayName() {
        if (hasStaffProfile() && StringHelper.isValid(displayName)) {
            return displayName;
        } else if (StringHelper.isValid(name)) {
            return name;
        } else if (StringHelper.isValid(getFirstName()) && StringHelper.isValid(getLastName())) {
            // Construct from first name/last name, separating with a single space
            return getFirstName() + " " + getLastName();
        } else {
            // Fallback
            return "";
        }
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        // For a staff user with a valid displayName this returns that displayName, so setFirstName
        // alone does not change what such users show.
        return (hasStaffProfile() && StringHelper.isValid(displayName)) ? displayName : firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFbCoverPhoto(String url) {
        this.fbCoverPhoto = url;
    }

    public String getFbCoverPhoto() {
        return fbCoverPhoto;
    }

    public String getCachedCoverPhoto() {
        // Synchronous counterpart of getCoverPhotoUrl: the staff cover URL when valid, else
        // whatever setFbCoverPhoto stored, which may be null.
        return (hasStaffProfile() && StringHelper.isValid(coverPhotoUrl))
                ? coverPhotoUrl : fbCoverPhoto;
    }

    public void setHometown(Place place) {
        // A null place clears the hometown and both coordinates to empty strings, so hasHometown
        // then returns false; otherwise all three come from the place.
        if (place == null) {
            hometown = "";
            setHometownLongitude("");
            setHometownLatitude("");
        } else {
            this.hometown = place.getDescription();
            setHometownLongitude(place.getLongitude());
            setHometownLatitude(place.getLatitude());
        }
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometownLatitude(String latitude) {
        this.hometownLat = latitude;
    }

    public void setHometownLatitude(double latitude) {
        // Concatenation stores the double's decimal text, e.g. 40.5 becomes the string 40.5.
        setHometownLatitude("" + latitude);
    }

    public String getHometownLatitude() {
        return hometownLat;
    }

    public void setHometownLongitude(String longitude) {
        this.hometownLong = longitude;
    }

    public void setHometownLongitude(double longitude) {
        setHometownLongitude("" + longitude);
    }

    public String getHometownLongitude() {
        return hometownLong;
    }

    public boolean hasHometown() {
        return StringHelper.isValid(hometown);
    }

    /**
     * A null major removes the entry at position if one exists, otherwise nothing changes. A
     * non-null major replaces the entry at position, or is appended when position is at or past
     * the end: with two majors, position 5 puts it at index 2.
     */
    public void editMajors(Community major, int position) {
        if (major == null) {
            if (majors == null)
                majors = new ArrayList<>();
            if (majors.size() > position) {
                majors.remove(position);
            }
        } else {
            if (majors == null)
                majors = new ArrayList<>();
            if (majors.size() <= position) {
                majors.add(major);
            } else {
                majors.set(position, major);
            }
        }
    }

    public void addMajor(Community major) {
        if (majors == null)
            majors = new ArrayList<>();
        majors.add(major);
    }

    public void setMajors(List<Community> majors) {
        this.majors = majors;
    }

    public List<Community> getMajors() {
        return majors;
    }

    public boolean hasMajors() {
        return majors != null && !majors.isEmpty();
    }

    public void setClassYear(Community classYear) {
        this.classYear = classYear;
    }

    public Community getClassYear() {
        return classYear;
    }

    public void setResidence(Community residence) {
        this.residence = residence;
    }

    public Community getResidence() {
        return residence;
    }

    public void setOrientationGroup(Community orientationGroup) {
        this.orientationGroup = orientationGroup;
    }

    public Community getOrientationGroup() {
        return orientationGroup;
    }

    public void setCampus(Community campus) {
        this.campus = campus;
    }

    public Community getCampus() {
        return campus;
    }


    public void addAccount(UserAccount userAccount) {
        // Unlike the other list methods this has no null check, so it relies on accounts not
        // having been set to null through setAccounts.
        accounts.add(userAccount);
    }

    /**
     * Exact, case-sensitive slug match, unlike getApiKeyForSchool; returns null with no list or no
     * match.
     */
    public UserAccount getAccountForSchool(String school) {
        if (accounts != null) {
            for (UserAccount user : accounts) {
                if (user.getSchool().getSlug().equals(school)) {
                    return user;
                }
            }
        }
        return null;
    }

    // StaffProfile stuff
    public void setHasStaffProfile(boolean hasStaffProfile) {
        this.hasStaffProfile = hasStaffProfile;
    }

    public boolean hasStaffProfile() {
        return hasStaffProfile;
    }

    public void setIsModerator(boolean isModerator) {
        this.isModerator = isModerator;
    }

    public boolean isModerator() {
        return isModerator;
    }

    public void setIsAdministrator(boolean isAdministrator) {
        this.isAdministrator = isAdministrator;
    }

    public boolean isAdministrator() {
        return isAdministrator;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }


    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }


    public void getCoverPhotoUrl(CoverPhotoCallback callback) {
        // A null callback means nothing happens. A staff user with a valid cover URL gets it at
        // once with a fixed offset of 50; any other user triggers an asynchronous Graph request,
        // and the callback runs later only if that response parses.
        if (callback != null) {
            if (hasStaffProfile() && StringHelper.isValid(coverPhotoUrl)) {
                callback.onUrlCreated(coverPhotoUrl, 50);
            } else {
                getFacebookCoverPhoto(GsonProvider.getInstance(), callback);
            }
        }
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getFacebookUsername() {
        return facebookUsername;
    }

    public void setFacebookUsername(String FBUsername) {
        this.facebookUsername = FBUsername;
    }


    protected void getFacebookCoverPhoto(final Gson gson, final CoverPhotoCallback callback) {
        // Asks the Graph API for just the cover field of fbUid, using the stored access token.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "cover");

        GraphRequest request = new GraphRequest(
                FBAccessToken.getAccessToken(),
                fbUid,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // Any failure in reading the response, such as a missing JSON body or
                        // cover, lands in the catch, so the callback is not called for that
                        // request.
                        try {
                            JSONObject jsonObject = response.getJSONObject();
                            FacebookUserProfile fbData = gson.fromJson(jsonObject.toString(), FacebookUserProfile.class);
                            callback.onUrlCreated(fbData.getCover()
                                    .getSource(), fbData.getOffsetY());
                        } catch (Exception e) {
                            //Failures
                        }
                    }
                });

        // Returns at once; the callback above runs when the request completes.
        request.executeAsync();
    }

    public interface CoverPhotoCallback {
        void onUrlCreated(String coverPhotoUrl, int coverPhotoOffsetY);
    }


    private void startActionViewActivity(Context context, String uri) {
        // A null context or invalid URI is skipped silently; startActivity itself is not guarded,
        // so its exceptions reach the caller, which showTwitterProfile relies on.
        if (context != null && StringHelper.isValid(uri)) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(webIntent);
        }
    }

    public void showFacebookProfile(Context context) {
        // Staff users with a valid username are linked by username; everyone else is linked by the
        // Facebook id, and nothing opens when the chosen suffix is invalid.
        String suffix = hasStaffProfile && StringHelper.isValid(facebookUsername) ?
                facebookUsername : fbUid;
        if (StringHelper.isValid(suffix)) {
            String uri = FB_WEB_URL + suffix;
            startActionViewActivity(context, uri);
        }

    }

    public void showTwitterProfile(Context context) {
        if (StringHelper.isValid(twitterUsername)) {
            try {
                // The app scheme is tried first; if starting it throws, for instance when no
                // installed app handles it, the web profile opens instead.
                startActionViewActivity(context, "twitter://user?screen_name=" + twitterUsername);
            } catch (Exception e) {
                startActionViewActivity(context, "https://www.twitter.com/" + twitterUsername);
            }
        }
    }

    public void showInstagramProfile(Context context) {
        if (StringHelper.isValid(instagramUsername)) {
            startActionViewActivity(context, "https://instagram.com/" + instagramUsername);
        }
    }

    public void setCoverPhotoOffsetY(int offsetY) {
        this.coverPhotoOffsetY = offsetY;
    }

    public int getCoverPhotoOffsetY() {
        return coverPhotoOffsetY;
    }

    public void setHasRoommateListing(boolean hasListing) {
        this.hasListing = hasListing;
    }

    public boolean hasRoommateListing() {
        return hasListing;
    }

    public void setRoommateListingId(long listingId) {
        this.listingId = listingId;
    }

    public long getRoommateListingId() {
        return listingId;
    }

    public String getRoommateListingDescription() {
        return listingDescription;
    }

    public void setTwitterUsername(String twitterUsername) {
        this.twitterUsername = twitterUsername;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

    public void setInstagramUsername(String instagramUsername) {
        this.instagramUsername = instagramUsername;
    }

    public String getInstagramUsername() {
        return instagramUsername;
    }

    public void setMostRecentPost(Post mostRecentPost) {
        this.mostRecentPost = mostRecentPost;
    }

    public Post getMostRecentPost() {
        return mostRecentPost;
    }

    public void setCanMessage(boolean canMessage) {
        this.canMessage = canMessage;
    }

    public boolean canMessage() {
        return canMessage;
    }

    public void setHasMessageThread(boolean hasMessageThread) {
        this.hasMessageThread = hasMessageThread;
    }

    public boolean hasMessageThread() {
        return hasMessageThread;
    }

    public long getMessageThreadId() {
        return messageThreadId;
    }

    public String getSearchSubtitle() {
        return searchSubtitle;
    }

    public boolean showCompleteProfile() {
        return showCompleteProfile;
    }

    public void addCompletedMilestone(Milestone milestone) {
        if (completedMilestones == null) {
            completedMilestones = new ArrayList<>();
        }
        completedMilestones.add(milestone);
    }

    /**
     * Matches milestones by exact kind; a null list means none are completed.
     */
    public boolean hasCompletedMilestone(String kind) {
        if (completedMilestones != null) {
            for (Milestone milestone : completedMilestones) {
                if (milestone.getKind().equals(kind)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showOnline() {
        return showOnline;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean hasRoommatesRole() {
        return hasRoommatesRole;
    }

    public void setHasRoommatesRole(boolean hasRoommatesRole) {
        this.hasRoommatesRole = hasRoommatesRole;
    }

    public Experiments getExperiments() {
        // A missing value yields a fresh default object on each call, so changes to it are not
        // kept on this user.
        return experiments == null ? new Experiments() : experiments;
    }

    public boolean hasEIRank() {
        // Zero or below, including the unset default 0, counts as having no rank.
        return eiRank > 0;
    }

    public int getEIRank() {
        return eiRank;
    }

    public int getEiRankGroup() {
        return eiRankGroup;
    }

    public List<UserTag> getUserTags() {
        // A null list gives a new empty list each call that is not stored, so adding to it does
        // nothing; roles and view-as roles behave the same.
        return userTags == null ? new ArrayList<UserTag>() : userTags;
    }

    public List<Role> getRoles() {
        return roles == null ? new ArrayList<Role>() : roles;
    }

    public Date getJoinedAt() {
        return joinedAt;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public boolean showNewLabel() {
        return showNewLabel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender){ this.gender = gender;}

    public List<Role> getViewAsRoles() {
        return viewAsRoles == null ? new ArrayList<Role>() : viewAsRoles;
    }

    public boolean isCurrentUser(User user) {
        // Compares by id, whereas equals compares by Facebook id; a null argument gives false.
        return user != null && id == user.getId();
    }

    @Override
    public int hashCode() {
        // Hash covers fbUid alone, as equals compares only fbUid.
        return new HashCodeBuilder()
                .append(fbUid)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal even with a null fbUid; otherwise both must share a non-null
        // fbUid, so two distinct users without one are never equal. Subclasses such as UserAccount
        // also pass the instanceof test.
        if (obj instanceof User)
            return obj == this || fbUid != null && fbUid.equals(((User) obj).getFacebookID());
        return false;
    }

    @Override
    public String toString() {
        // Serialises the whole user to JSON through the shared Gson instance.
        return GsonProvider.getInstance().toJson(this);
    }

    @Override
    public void showYourself(Context context) {
        // A null context does nothing.
        if (context != null)
            context.startActivity(buildShowIntent(context));
    }

    public Intent buildShowIntent(Context context) {
        // The profile screen receives this user as the extras bundle built by UserBundle.
        Bundle userBundle = UserBundle.build(this);
        Intent i = new Intent(context, UserProfileActivity.class);
        i.putExtras(userBundle);
        return i;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five fields in the order createFromParcel reads them; adding a field means
        // changing both in step.
        dest.writeLong(id);
        dest.writeString(fbUid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(about);
    }
}
