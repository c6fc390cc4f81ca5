/*
 * Records a roommate choice by id, source and roommate user id. A choice counts as a completed
 * loop once its source string passes StringHelper.isValid.
 */
package com.zallenex.schoolsapp.api.models.roommates;

import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.utils.StringHelper;

public class RoommateChoice extends BaseModel {
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * There is no setter for this field, so it stays at its default unless assigned outside the
     * methods shown.
     */
    public long getRoommateUserId() {
        return roommateUserId;
    }

    private long roommateUserId;

    public boolean hasCompletedLoop() {
        return StringHelper.isValid(source);
    }
}
