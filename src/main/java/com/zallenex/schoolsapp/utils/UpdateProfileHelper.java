/*
 * Saves the edited profile to the server behind a progress dialog. When the chosen hometown
 * carries a Google place reference, it first looks up that place's coordinates. save shows the
 * dialog and either fetches place details or goes straight to saveUserProfile. The place callback
 * writes latitude and longitude into the user held by editProfileData before the save sends
 * editProfileData.forSave(). Subclasses supply onUpdateFinished, which runs only after the server
 * returns the updated user.
 */
package com.zallenex.schoolsapp.utils;

import android.app.ProgressDialog;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.location.GooglePlacesHelper;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.models.edit_profile.EditProfileData;

public abstract class UpdateProfileHelper {
    EditProfileData editProfileData;
    private Place hometownPlace;
    ProgressDialog progressDialog;

    public UpdateProfileHelper(EditProfileData editProfileData, Place hometownPlace) {
        this.editProfileData = editProfileData;
        this.hometownPlace = hometownPlace;
    }

    public void save(final BaseActivity activity) {
        progressDialog = activity.showProgressDialog(R.string.saving);
        if(hometownPlace != null && StringHelper.isValid(hometownPlace.getGooglePlaceReference())) {
            GooglePlacesHelper googlePlacesHelper = new GooglePlacesHelper();
            // saveUserProfile is called from the completed hook once the place lookup finishes,
            // while the coordinates are set only in success.
            googlePlacesHelper.getPlaceDetails(hometownPlace.getGooglePlaceReference(), new ActivityCallback<JsonElement>(activity) {
                @Override
                public void success(JsonElement result) {
                    editProfileData.getUser().setHometownLatitude(GooglePlacesHelper.getPlaceDetailsLatitude(result));
                    editProfileData.getUser().setHometownLongitude(GooglePlacesHelper.getPlaceDetailsLongitude(result));
                }

                @Override
                public void completed() {
                    saveUserProfile((BaseActivity) activity);
                }
            });
        }
        else {
            saveUserProfile(activity);
        }
    }

    /**
     * Sends the profile for the activity's current school account. On success the returned user
     * replaces the cached profile before onUpdateFinished runs. The dialog opened in save is
     * dismissed from completed.
     */
    final void saveUserProfile(final BaseActivity activity) {
        ApiProvider.getPrivateApi().editProfile(activity.getUserAccountForSchool().getId(), editProfileData.forSave(), new ActivityCallback<User>(activity) {
            @Override
            public void success(User result) {
                ((BaseActivity) activity).setUserProfile(result);
                onUpdateFinished();
            }

            @Override
            public void completed() {
                if(progressDialog != null)
                    ((BaseActivity) activity).dismissProgressDialog(progressDialog);
            }
        });
    }

    public abstract void onUpdateFinished();
}
