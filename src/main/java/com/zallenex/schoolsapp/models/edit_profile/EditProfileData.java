/*
 * Holds the state of one profile edit: the user being edited, whether majors may be changed, and
 * optional new profile and cover photo files. Community edits go straight into a request body
 * created in the constructor. forSave passes everything to that body to build the multipart
 * upload, so the setters must be called before forSave for their values to be sent.
 */
package com.zallenex.schoolsapp.models.edit_profile;

import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.user.User;

import java.io.File;

public class EditProfileData {
    private EditProfileRequestBody requestBody;
    private boolean canEditMajors = false;
    private User user;

    private File profilePhotoFile;
    private File coverPhotoFile;

    public EditProfileData(User user) {
        this.user = user;
        requestBody = new EditProfileRequestBody();
    }

    public User getUser() {
        return user;
    }

    /**
     * Each call fills the same request body again, so community entries from earlier editCommunity
     * calls stay in it, while the three major slots are overwritten from the user whenever majors
     * are editable.
     */
    public Object forSave() {
        return requestBody.populate(user, canEditMajors, profilePhotoFile, coverPhotoFile);
    }

    public void editCommunity(String majorString, Community community) {
        requestBody.editCommunity(majorString, community);
    }

    public void setCanEditMajors(boolean canEditMajors) {
        this.canEditMajors = canEditMajors;
    }

    public File getProfilePhotoFile() {
        return profilePhotoFile;
    }

    public void setProfilePhotoFile(File profilePhotoFile) {
        this.profilePhotoFile = profilePhotoFile;
    }

    public File getCoverPhotoFile() {
        return coverPhotoFile;
    }

    public void setCoverPhotoFile(File coverPhotoFile) {
        this.coverPhotoFile = coverPhotoFile;
    }
}
