/*
 * Holds one card's search definition beside the paged user list it inherits from
 * UserSearchPagingList, whose loaded students get reads by position. The first constructor builds
 * the terms from the key and a community id through StringMap, and the second takes terms already
 * built. Title, subtitle and icon resource id are stored only for display.
 */
package com.zallenex.schoolsapp.models.student_directory;

import com.zallenex.schoolsapp.api.models.UserSearchPagingList;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.models.StringMap;

import java.util.Map;

/**
 * One "students like you" card: the search that finds them (key and terms) with its title,
 * subtitle and icon, and, once the server answered, the first few students and their total.
 */
public class SimilarStudents extends UserSearchPagingList {
    private String key;
    /**
     * Typed as a Map, so the setter accepts any map, while the constructors take only a StringMap.
     */
    private Map<String, String> searchTerms;
    private String title;
    private String subtitle;
    private int iconResId;

    public SimilarStudents(String key, long communityId, String title, String subtitle, int iconResId) {
        // Delegates to the second constructor with terms built from the key and community id.
        this(key, new StringMap(key, communityId), title, subtitle, iconResId);
    }

    public SimilarStudents(String key, StringMap searchTerms, String title, String subtitle, int iconResId) {
        this.key = key;
        this.searchTerms = searchTerms;
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

    /**
     * Indexes the inherited list directly, with no bounds check here.
     */
    public User get(int position) {
        return getList().get(position);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, String> getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(Map<String, String> searchTerms) {
        this.searchTerms = searchTerms;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
