/*
 * Models a community, identified by id and title, that can appear in searchable, sectioned lists
 * through ListSearchable. Static helpers turn one or many communities into display text, while
 * equals and hashCode both use id and title together.
 */
package com.zallenex.schoolsapp.api.models;

import com.zallenex.schoolsapp.interfaces.ListSearchable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Community implements ListSearchable {

    /**
     * Only these four kinds count as directory kinds; School.getDirectoryCommunityKinds keeps only
     * entries that match one exactly.
     */
    public static final Set<String> VALID_DIRECTORY_KINDS = new HashSet<>(Arrays.asList("major", "residences", "campus", "orientation_group"));
    public static final String KIND_MAJOR = "major";
    public static final String KIND_RESIDENCE = "residences";
    public static final String KIND_STAFF = "staff";
    public static final String KIND_CAMPUS = "campus";
    public static final String KIND_HOMETOWN = "hometown";
    public static final String KIND_CLASS_YEAR = "class_year";
    public static final String KIND_NAME = "name";
    public static final String KIND_GENDER = "gender";
    public static final String KIND_FAVORITES = "favorites";
    public static final String KIND_ORIENTATION_GROUP = "orientation_group";

    private long id;
    private String category;
    private String title;
    private String description;

    public Community() {
    }

    public Community(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins the trimmed titles that StringHelper.isValid accepts with a comma and a space,
     * skipping the rest; two communities titled Biology and Chemistry give Biology, Chemistry. A
     * null or empty list gives an empty string.
     */
    public static String format(List<Community> communities) {
        String title = "";
        if (communities != null && !communities.isEmpty()) {
            for (Community community : communities) {
                if (StringHelper.isValid(community.getTitle())) {
                    // The separator goes before every appended title except the first.
                    if (title != "") {
                        title += ", ";
                    }
                    title += community.getTitle().trim();
                }
            }
        }
        return title;
    }

    /**
     * Unlike the list form, a null community gives null rather than an empty string.
     */
    public static String format(Community community) {
        return community == null ? null : community.getTitle();
    }

    @Override
    public String toString() {
        return GsonProvider.getInstance().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance never equals a
        // Community.
        if (o == null || getClass() != o.getClass()) return false;

        Community community = (Community) o;

        if (id != community.id) return false;
        if (title != null ? !title.equals(community.title) : community.title != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, then mixes in the
        // title hash, so it matches the fields that equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public long getSectionKey() {
        // The key is the first character's code, for example 65 for a title starting with A;
        // titles that StringHelper.isValid rejects all fall under key 0.
        return StringHelper.isValid(title) ? (long) title.charAt(0) : 0;
    }

    @Override
    public String getHeaderValue() {
        return StringHelper.isValid(title) ? title.substring(0, 1) : "";
    }

    @Override
    public String getContentValue() {
        return title == null ? "" : title;
    }

}
