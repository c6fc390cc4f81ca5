/*
 * Builds the multipart body for saving a profile. Each piece of the user (details, social
 * networks, communities, staff profile, gender) becomes a JSON string part, and the photos become
 * file parts. Community edits build up in a map between calls and are written out by populate
 * together with the user's fields. The returned object is the MultipartTypedOutput, typed as
 * Object.
 */
package com.zallenex.schoolsapp.models.edit_profile;

import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserDetailsBody;
import com.zallenex.schoolsapp.models.StringMap;
import com.zallenex.schoolsapp.utils.GsonProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class EditProfileRequestBody {
    /**
     * Maps an action id such as "major2" to a community id, where 0 stands for no community in
     * that slot; a later edit with the same action id replaces the earlier one.
     */
    private Map<String, Long> communities = new HashMap<>();

    public Object populate(User user, boolean canEditMajors, File profilePhotoFile, File coverPhotoFile) {
        UserDetailsBody userDetailsBody = new UserDetailsBody();
        userDetailsBody.putAboutMe(user.getAbout());
        userDetailsBody.putHometown(user);

        if (canEditMajors) {
            // populate majors
            List<Community> majors = user.getMajors();
            // Always writes all three slots, so fewer majors clear the rest: a user with one major
            // of id 12 gives major=12, major2=0 and major3=0.
            for (int i = 0; i < 3; i++) {
                Community major = null;
                if (majors != null && majors.size() > i) {
                    // there already exists a major for this index
                    major = majors.get(i);
                }
                // Slot keys are "major" for the first slot, then "major2" and "major3".
                editCommunity("major" + (i == 0 ? "" : (i + 1)), major);
            }
        }

        MultipartTypedOutput output = new MultipartTypedOutput();
        // Photo parts are added only when a new file was chosen, so an unchanged photo sends no
        // part.
        if (profilePhotoFile != null) {
            output.addPart("profile_photo_file", createTypedFile(profilePhotoFile));
        }
        if (coverPhotoFile != null) {
            output.addPart("cover_photo_file", createTypedFile(coverPhotoFile));
        }
        output.addPart("user_details", toJsonTypedString(userDetailsBody.getMap()));
        output.addPart("social_networks", toJsonTypedString(buildSocialNetworksMap(user)));
        output.addPart("communities", toJsonTypedString(communities));
        // Gson turns the Java string into a JSON string literal, so this part carries the quoted
        // value rather than a bare number.
        output.addPart("profile_edit", toJsonTypedString("1"));
        // The staff profile part and the facebook entry in social networks are both sent only for
        // users with a staff profile.
        if (user.hasStaffProfile()) {
            StringMap staffProfile = new StringMap();

            staffProfile.put("display_name", user.getDisplayName());
            staffProfile.put("title_department", user.getTitle());
            staffProfile.put("office_location", user.getOfficeLocation());
            staffProfile.put("email", user.getEmail());
            staffProfile.put("phone", user.getPhoneNumber());


            output.addPart("staff_profile", toJsonTypedString(staffProfile));
        }

        // Always added, and is an empty JSON object when the user has no gender; a gender that is
        // present is sent in lower case.
        Map userMap = new HashMap();
        String gender = user.getGender();
        if (gender != null) {
            userMap.put("gender", gender.toLowerCase());
        }
        output.addPart("user", toJsonTypedString(userMap));
        return output;
    }

    private TypedFile createTypedFile(File file) {
        // Every photo is labelled with the mime type "image/jpeg" whatever the file holds.
        return (file == null) ? null : new TypedFile("image/jpeg", file);
    }

    public TypedString toJsonTypedString(Object object) {
        return new TypedString(GsonProvider.getInstance().toJson(object));
    }

    public boolean hasEditedCommunities() {
        return !communities.isEmpty();
    }

    private Long getCommunityId(Community community) {
        // A null community maps to id 0, the value that empties its slot.
        return (community == null) ? 0 : community.getId();
    }

    public void editCommunity(String actionId, Community newCommunity) {
        communities.put(actionId, getCommunityId(newCommunity));
    }

    private String formatUsername(String originalUsername) {
        // Missing usernames are sent as empty strings, so every network entry always has a
        // username key.
        return (originalUsername == null) ? "" : originalUsername;
    }

    private List<StringMap> buildSocialNetworksMap(User user) {
        List<StringMap> socialNetworks = new ArrayList<>();

        // Twitter and instagram entries are always sent, so an empty username for one of them is
        // still in the request.
        socialNetworks.add(buildSocialNetwork("twitter", user.getTwitterUsername()));
        socialNetworks.add(buildSocialNetwork("instagram", user.getInstagramUsername()));

        if (user.hasStaffProfile()) {
            socialNetworks.add(buildSocialNetwork("facebook", user.getFacebookUsername()));
        }

        return socialNetworks;
    }

    private StringMap buildSocialNetwork(String kind, String username) {
        StringMap socialNetwork = new StringMap();
        socialNetwork.put("kind", kind);
        socialNetwork.put("username", formatUsername(username));
        return socialNetwork;
    }

    @Override
    public String toString() {
        // Serializes this object's own fields, which means the communities map.
        return GsonProvider.getInstance().toJson(this);
    }
}
