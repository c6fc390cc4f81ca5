package com.zallenex.schoolsapp.api.models.settings;

/**
 * What a Setting is about; settings of one category and sort index form an e-mail/push pair.
 */
public class Option {
    private String category;
    private int sortIndex;
    private String description;

    public String getCategory() {
        return category;
    }

    public Integer getSortIndex() {
        // The field is an int, so this is never null; a missing value reads as 0.
        return sortIndex;
    }

    public String getDescription() {
        return description;
    }
}
