/*
 * Models a school's configuration: its slug, name, allowed user types, feature switches and a
 * comma-separated list of community kinds. Two schools are equal when their slugs match, and the
 * hash comes from the slug alone. Helpers split the community-kind string in several ways and look
 * up feature flags by name.
 */
package com.zallenex.schoolsapp.api.models;

import com.google.gson.annotations.SerializedName;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class School extends BaseModel {

    /**
     * The JSON id is a string slug, not a number, and it is also what equality uses.
     */
    @SerializedName("id")
    private String slug;
    private String name;
    private String disallowedUserTypeMessage;
    private String supportEmail;
    private boolean deactivated;
    private boolean skipTos;
    private List<UserType> userTypes;
    private List<Feature> features;
    private String profileCommunityKinds;

    public School(String slug, String name) {
        this.slug = slug;
        this.name = name;
    }

    @Override
    public String toString() {
        return GsonProvider.getInstance().toJson(this);
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds the icon address by putting the slug into a fixed path, so it only works while the
     * slug is set.
     */
    public String getLogoUrl() {
        return "https://www.campus-portal.example/uploads/" + slug + "/school_configuration/news_feed_icon.png";
    }

    public void setDeactivated(boolean isDeactivated) {
        deactivated = isDeactivated;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public boolean shouldSkipTos() {
        return skipTos;
    }

    public String getDisallowedUserTypeMessage() {
        return disallowedUserTypeMessage;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String email) {
        supportEmail = email;
    }

    public List<UserType> getUserTypes() {
        return userTypes;
    }

    public void setProfileCommunityKinds(String kinds) {
        profileCommunityKinds = kinds;
    }

    /**
     * Splits on commas without trimming, so an input of major, campus gives a second entry with a
     * leading space. Returns a new, possibly empty list on each call.
     */
    public List<String> getProfileCommunityKinds() {
        List<String> kinds = new ArrayList<>();
        if (StringHelper.isValid(profileCommunityKinds)) {
            kinds.addAll(Arrays.asList(profileCommunityKinds.split(",")));
        }
        return kinds;
    }

    /**
     * Keeps only entries in Community.VALID_DIRECTORY_KINDS, in their original order; for example
     * major,hometown,campus gives major and campus. Entries that have spaces around them fail the
     * exact match and are dropped.
     */
    public List<String> getDirectoryCommunityKinds() {
        List<String> kinds = new ArrayList<>();
        if (StringHelper.isValid(profileCommunityKinds)) {
            for (String community : profileCommunityKinds.split(",")) {
                if (Community.VALID_DIRECTORY_KINDS.contains(community)) {
                    kinds.add(community);
                }
            }

        }
        return kinds;
    }

    /**
     * Tests for a substring in the raw comma string; it does not split the string into entries.
     */
    public boolean hasCommunity(CharSequence kind) {
        return profileCommunityKinds != null && profileCommunityKinds.contains(kind);
    }

    /**
     * The first feature with a matching name decides the result; a missing list or an unknown name
     * gives false. featureName must not be null.
     */
    public boolean hasFeature(String featureName) {
        if (features != null) {
            for (Feature feature : features) {
                if (featureName.equals(feature.getName())) {
                    return feature.isEnabled();
                }
            }
        }
        return false;
    }

    public static class Feature {

        public static final String ROOMMATE_FINDER = "roommate_finder";
        public static final String STUDY_GROUP_FINDER = "study_group_finder";

        /**
         * The JSON key is feature, not name.
         */
        @SerializedName("feature")
        private String name;
        private boolean enabled;

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String toString() {
            return GsonProvider.getInstance().toJson(this);
        }
    }

    /**
     * The slug must be set, or comparing or hashing will throw.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        return this == o || slug.equals(((School) o).slug);
    }

    @Override
    public int hashCode() {
        return slug.hashCode();
    }

}
