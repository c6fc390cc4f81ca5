/*
 * Loads an editable copy of the user's profile into an EditProfileData and builds one row per
 * editable field from a list of field keys. Each row's index in that list is the request code used
 * when its picker activity is started. onActivityResult uses that code to find the field, writes
 * the answer into the copy, then rebuilds both the key list and the rows. Photo picks go through
 * PhotoHelper and are stored as files in editProfileData. The copy, the picked hometown and
 * PhotoHelper's state are saved across recreation, and the done button passes the data and the
 * hometown to UpdateProfileHelper, which finishes the screen.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.GenderList;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.CommunitiesListSearchFragment;
import com.zallenex.schoolsapp.fragments.EditProfileFieldFragment;
import com.zallenex.schoolsapp.fragments.ListSearchFragment;
import com.zallenex.schoolsapp.fragments.LocationSearchFragment;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.models.edit_profile.EditProfileData;
import com.zallenex.schoolsapp.utils.CircleTransformation;
import com.zallenex.schoolsapp.utils.PhotoHelper;
import com.zallenex.schoolsapp.utils.UpdateProfileHelper;
import com.zallenex.schoolsapp.views.CoverPhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the signed-in user's profile: photos, about me, hometown, the school's profile
 * communities, gender, social network names and, for staff, the staff profile. Each field opens
 * its own picker; nothing is sent until the done button saves it all through UpdateProfileHelper.
 */
public class EditProfileActivity extends BaseActivity {
    /**
     * A boolean extra; when it is true, the gallery opens for the profile photo as soon as the
     * screen is first created.
     */
    public static final String KEY_EDIT_PROFILE_PHOTO = "key_edit_profile_photo";
    private static final String KEY_SAVE_INSTANCE_EDIT_PROFILE_DATA = "key_save_instance_edit_profile_data";
    private static final String KEY_SAVE_INSTANCE_PLACE = "key_save_instance_place";
    /**
     * Used by position in buildFields: index 0 is the first row, while 1 and 2 come after gender.
     */
    private static final String[] TEXT_FIELDS = {"about", "twitter", "instagram"};
    /**
     * Rows are added only for a staff profile, and each is edited as free text like the fields
     * above.
     */
    private static final String[] STAFF_TEXT_FIELDS = {"display_name", "title", "office_location", "email", "phone", "facebook"};

    /**
     * Holds the edited user copy, any picked photo files and any community or major changes; saved
     * as JSON in the state bundle.
     */
    private EditProfileData editProfileData;
    /**
     * Kept apart from the user because UpdateProfileHelper receives it as its own argument.
     */
    private Place hometownPlace;
    private PhotoHelper photoHelper;
    /**
     * Records which slot, cover or profile, the gallery result belongs to.
     */
    private boolean pickingCoverPhoto;
    /**
     * Row index equals request code, so the list must not change between starting a picker and
     * handling its result except through buildFields afterwards.
     */
    private final List<String> fields = new ArrayList<>();
    private ViewGroup fieldsView;
    private ImageView profilePhotoView;
    private CoverPhotoView coverPhotoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setTitle(R.string.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            // Edits are made on a copy, so the stored profile changes only once the server saved it.
            editProfileData = new EditProfileData(gson.fromJson(gson.toJson(getUserProfile()), User.class));
        } else {
            editProfileData = gson.fromJson(savedInstanceState.getString(KEY_SAVE_INSTANCE_EDIT_PROFILE_DATA), EditProfileData.class);
            hometownPlace = gson.fromJson(savedInstanceState.getString(KEY_SAVE_INSTANCE_PLACE), Place.class);
        }
        // Gets the same bundle that PhotoHelper's onSaveInstanceState writes into.
        photoHelper = new PhotoHelper(this, savedInstanceState);

        fieldsView = (ViewGroup) findViewById(R.id.edit_profile_fields);
        profilePhotoView = (ImageView) findViewById(R.id.edit_profile_photo);
        coverPhotoView = (CoverPhotoView) findViewById(R.id.edit_profile_cover_photo);
        Picasso.with(this).load(getEditedUser().getProfilePhotoUrl()).placeholder(R.drawable.circle_placeholder)
                .transform(new CircleTransformation()).into(profilePhotoView);
        coverPhotoView.load(getEditedUser().getCachedCoverPhoto());
        findViewById(R.id.edit_profile_change_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(false);
            }
        });
        // Only a staff profile's cover is ever shown (User.getCachedCoverPhoto).
        findViewById(R.id.edit_profile_change_cover_photo).setVisibility(getEditedUser().hasStaffProfile() ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_profile_change_cover_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(true);
            }
        });

        buildFields();
        updateFieldViews();

        // Opened from the photo viewer's "edit profile photo": the photo is picked first.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_EDIT_PROFILE_PHOTO, false)) {
            pickPhoto(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVE_INSTANCE_EDIT_PROFILE_DATA, gson.toJson(editProfileData));
        outState.putString(KEY_SAVE_INSTANCE_PLACE, gson.toJson(hometownPlace));
        photoHelper.onSaveInstanceState(outState);
    }

    private User getEditedUser() {
        return editProfileData.getUser();
    }

    /**
     * The rows, in order: about me, then the school's profile communities (majors one row each,
     * plus an empty row for the next one up to three), gender, social networks and staff fields.
     */
    private void buildFields() {
        // Cleared because this runs again after every result, and the number of major rows can
        // change.
        fields.clear();
        fields.add(TEXT_FIELDS[0]);
        // The school decides which community rows appear and in what order; a hometown row appears
        // only if it is one of these kinds.
        for (String kind : getSchool().getProfileCommunityKinds()) {
            if (Community.KIND_MAJOR.equals(kind)) {
                int majors = getEditedUser().getMajors() == null ? 0 : getEditedUser().getMajors().size();
                // With 0 majors only "major" is added; with 1, "major" and "major2"; with 2 or
                // more, all three, because i stops below 3.
                for (int i = 0; i <= majors && i < 3; i++) {
                    // Produces "major", "major2" and "major3", the keys that getFieldTitle and
                    // getMajorPosition expect.
                    fields.add(Community.KIND_MAJOR + (i == 0 ? "" : (i + 1)));
                }
            } else {
                fields.add(kind);
            }
        }
        fields.add(Community.KIND_GENDER);
        fields.add(TEXT_FIELDS[1]);
        fields.add(TEXT_FIELDS[2]);
        if (getEditedUser().hasStaffProfile()) {
            for (String field : STAFF_TEXT_FIELDS) {
                fields.add(field);
            }
        }
    }

    private void updateFieldViews() {
        // Every row is rebuilt from the current data, so values changed since the last build
        // appear.
        fieldsView.removeAllViews();
        for (int i = 0; i < fields.size(); i++) {
            // A final copy of the index for the click listener; it becomes the request code.
            final int requestCode = i;
            View row = getLayoutInflater().inflate(R.layout.list_item_edit_profile_field, fieldsView, false);
            ((TextView) row.findViewById(R.id.edit_profile_field_title)).setText(getFieldTitle(fields.get(i)));
            ((TextView) row.findViewById(R.id.edit_profile_field_value)).setText(getFieldValue(fields.get(i)));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFieldClick(requestCode);
                }
            });
            fieldsView.addView(row);
        }
    }

    private int getFieldTitle(String field) {
        switch (field) {
            case "about": return R.string.about_me;
            case "twitter": return R.string.twitter_username;
            case "instagram": return R.string.instagram_username;
            case "display_name": return R.string.display_name;
            case "title": return R.string.staff_title;
            case "office_location": return R.string.office_location;
            case "email": return R.string.email;
            case "phone": return R.string.phone;
            case "facebook": return R.string.facebook_username;
            case Community.KIND_HOMETOWN: return R.string.hometown;
            case Community.KIND_GENDER: return R.string.gender;
            case Community.KIND_RESIDENCE: return R.string.residence;
            case Community.KIND_CAMPUS: return R.string.campus;
            case Community.KIND_CLASS_YEAR: return R.string.class_year;
            case Community.KIND_ORIENTATION_GROUP: return R.string.orientation_group;
            case "major2": return R.string.second_major;
            case "major3": return R.string.third_major;
            // "major" itself and any key not matched above get the plain major title.
            default: return R.string.major;
        }
    }

    private String getFieldValue(String field) {
        User user = getEditedUser();
        switch (field) {
            case "about": return user.getAbout();
            case "twitter": return user.getTwitterUsername();
            case "instagram": return user.getInstagramUsername();
            case "display_name": return user.getDisplayName();
            case "title": return user.getTitle();
            case "office_location": return user.getOfficeLocation();
            case "email": return user.getEmail();
            case "phone": return user.getPhoneNumber();
            case "facebook": return user.getFacebookUsername();
            case Community.KIND_HOMETOWN: return user.getHometown();
            case Community.KIND_GENDER: return user.getGender();
            case Community.KIND_RESIDENCE: return Community.format(user.getResidence());
            case Community.KIND_CAMPUS: return Community.format(user.getCampus());
            case Community.KIND_CLASS_YEAR: return Community.format(user.getClassYear());
            case Community.KIND_ORIENTATION_GROUP: return Community.format(user.getOrientationGroup());
            default:
                // For example, "major2" gives position 1; it shows the second major if the list
                // has at least two entries, otherwise null, which is the empty row for adding one.
                int position = getMajorPosition(field);
                return user.getMajors() != null && user.getMajors().size() > position
                        ? Community.format(user.getMajors().get(position)) : null;
        }
    }

    private void setTextField(String field, String value) {
        User user = getEditedUser();
        // Keys that are not text fields change nothing here.
        switch (field) {
            case "about": user.setAbout(value); break;
            case "twitter": user.setTwitterUsername(value); break;
            case "instagram": user.setInstagramUsername(value); break;
            case "display_name": user.setDisplayName(value); break;
            case "title": user.setTitle(value); break;
            case "office_location": user.setOfficeLocation(value); break;
            case "email": user.setEmail(value); break;
            case "phone": user.setPhoneNumber(value); break;
            case "facebook": user.setFacebookUsername(value); break;
        }
    }

    private void setCommunity(String kind, Community community) {
        User user = getEditedUser();
        // Only these four kinds are set here; majors, hometown and gender are written on the user
        // elsewhere in this class.
        switch (kind) {
            case Community.KIND_RESIDENCE: user.setResidence(community); break;
            case Community.KIND_CAMPUS: user.setCampus(community); break;
            case Community.KIND_CLASS_YEAR: user.setClassYear(community); break;
            case Community.KIND_ORIENTATION_GROUP: user.setOrientationGroup(community); break;
        }
    }

    /**
     * "major" is position 0, "major2" 1 and "major3" 2, the slots EditProfileRequestBody sends.
     */
    private static int getMajorPosition(String field) {
        // For example, "major3" is longer than "major", so parseInt("3") - 1 gives 2, while
        // "major" gives 0; a suffix that is not a number would throw, but buildFields creates only
        // these three keys.
        return field.length() > Community.KIND_MAJOR.length() ? Integer.parseInt(field.substring(Community.KIND_MAJOR.length())) - 1 : 0;
    }

    private boolean isTextField(String field) {
        // Staff keys count as text fields too, so they use the same free-text editor.
        for (String[] textFields : new String[][]{TEXT_FIELDS, STAFF_TEXT_FIELDS}) {
            for (String textField : textFields) {
                if (textField.equals(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onFieldClick(int requestCode) {
        String field = fields.get(requestCode);
        Intent intent;
        if (isTextField(field)) {
            intent = new Intent(this, LaunchFragmentActivity.class);
            intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, EditProfileFieldFragment.class);
            intent.putExtra(LaunchFragmentActivity.KEY_TITLE, getString(getFieldTitle(field)));
            intent.putExtra(LaunchFragmentActivity.KEY_UP_ARROW_SHOULD_FINISH, true);
            // The editor starts with the current value, and the field title doubles as its hint.
            intent.putExtra(EditProfileFieldFragment.KEY_CURRENT_STRING, getFieldValue(field));
            intent.putExtra(EditProfileFieldFragment.KEY_FIELD_HINT, getString(getFieldTitle(field)));
        } else if (Community.KIND_HOMETOWN.equals(field)) {
            intent = new Intent(this, LaunchFragmentActivity.class);
            intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, LocationSearchFragment.class);
            intent.putExtra(LaunchFragmentActivity.KEY_TITLE, getString(R.string.hometown));
            intent.putExtra(LaunchFragmentActivity.KEY_UP_ARROW_SHOULD_FINISH, true);
        } else if (Community.KIND_GENDER.equals(field)) {
            pickGender();
            return;
        } else {
            // All three major rows search the same major kind; the row key decides which slot
            // receives the choice.
            String kind = field.startsWith(Community.KIND_MAJOR) ? Community.KIND_MAJOR : field;
            intent = CommunitiesListSearchFragment.buildIntent(this, kind, getFieldTitle(field));
            if (Community.KIND_MAJOR.equals(kind)) {
                // A major already chosen is not offered again for another slot.
                CommunitiesListSearchFragment.addCommunitiesToRemove(intent, getEditedUser().getMajors());
            }
        }
        // The row index travels as the request code and comes back to onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    private void pickGender() {
        // The gender list is fetched from the server each time the row is tapped.
        ApiProvider.getPrivateApi().getRecommendedGenders(new ActivityCallback<GenderList>(this) {
            @Override
            public void success(GenderList response) {
                // The array is final so the click handler can map the chosen index back to its
                // text.
                final String[] genders = response.getGenders().toArray(new String[0]);
                new AlertDialog.Builder(EditProfileActivity.this)
                        .setTitle(R.string.gender)
                        .setItems(genders, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getEditedUser().setGender(genders[which]);
                                // Gender does not change the number of rows, so redrawing them is
                                // enough and the key list is not rebuilt.
                                updateFieldViews();
                            }
                        })
                        .show();
            }
        });
    }

    private void pickPhoto(boolean coverPhoto) {
        pickingCoverPhoto = coverPhoto;
        // The pick comes back to onActivityResult, where PhotoHelper.equalsRequestCode recognizes
        // it.
        photoHelper.startGalleryIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoHelper's request codes are checked first so they are not taken for row indices.
        if (PhotoHelper.equalsRequestCode(requestCode)) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
            Bitmap thumbnail = photoHelper.getThumbnail();
            // A cancelled pick or a missing thumbnail leaves the current photo untouched.
            if (resultCode != RESULT_OK || thumbnail == null) {
                return;
            }
            // Each gallery pick lands in the same file, so each slot keeps its pick in its own.
            File slotFile = new File(photoHelper.getFile().getParent(), (pickingCoverPhoto ? "cover_" : "profile_") + photoHelper.getFile().getName());
            photoHelper.getFile().renameTo(slotFile);
            if (pickingCoverPhoto) {
                editProfileData.setCoverPhotoFile(slotFile);
                // Shows the new cover right away; it is uploaded only when the profile is saved.
                coverPhotoView.onBitmapLoaded(thumbnail, Picasso.LoadedFrom.DISK);
            } else {
                editProfileData.setProfilePhotoFile(slotFile);
                // The thumbnail does not go through Picasso, so it is turned into a circle here to
                // match the loaded photo.
                profilePhotoView.setImageBitmap(new CircleTransformation().transform(thumbnail));
            }
            return;
        }
        // Results with any other code, or with a row index that is out of range, are ignored.
        if (resultCode != RESULT_OK || requestCode < 0 || requestCode >= fields.size()) {
            return;
        }
        String field = fields.get(requestCode);
        if (isTextField(field)) {
            // The editor's answer comes back as KEY_NEW_STRING.
            setTextField(field, data.getStringExtra(EditProfileFieldFragment.KEY_NEW_STRING));
        } else if (Community.KIND_HOMETOWN.equals(field)) {
            // The "none" row answers null, which clears the hometown.
            hometownPlace = gson.fromJson(data.getStringExtra(LocationSearchFragment.KEY_PLACE), Place.class);
            // The place is kept for the save and is also set on the user copy so the row shows it.
            getEditedUser().setHometown(hometownPlace);
        } else {
            Community community = gson.fromJson(data.getStringExtra(ListSearchFragment.KEY_SELECTION_DATA), Community.class);
            if (field.startsWith(Community.KIND_MAJOR)) {
                // Marks the majors as edited in editProfileData before the chosen major is put
                // into its slot.
                editProfileData.setCanEditMajors(true);
                getEditedUser().editMajors(community, getMajorPosition(field));
            } else {
                // The change is recorded in editProfileData for the save and set on the copy so
                // the row shows it.
                editProfileData.editCommunity(field, community);
                setCommunity(field, community);
            }
        }
        // Rebuilt because a new or removed major can add or drop a row, which shifts the request
        // codes after it.
        buildFields();
        updateFieldViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // Sends the copy and the hometown place to the server, and the screen closes once the
            // update finishes.
            new UpdateProfileHelper(editProfileData, hometownPlace) {
                @Override
                public void onUpdateFinished() {
                    finish();
                }
            }.save(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
