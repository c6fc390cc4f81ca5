/*
 * Composer for a post with an optional photo. It posts to the school wall, or to a user's wall
 * when KEY_USER_WALL_POST carries that user as JSON. A PhotoHelper holds the photo across camera
 * and gallery results and instance-state saves, and LAUNCH_KEY can open a picker straight away.
 * Posting shows a progress dialog and asks the helper to compress the photo. onCompressionFinished
 * then sends the text and image to the matching API call. PostCallback records a tracking event,
 * returns RESULT_OK and finishes on success, and dismisses the dialog in completed.
 */
package com.zallenex.schoolsapp.activities.composers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PhotoHelper;
import com.zallenex.schoolsapp.utils.TrackerHelper;

import java.io.File;

import retrofit.mime.TypedFile;

public class PostComposerActivity extends ComposerActivity implements PhotoHelper.PhotoHelperCompression {

    public static final String LAUNCH_KEY = "post_status_launch_key";
    public static final String KEY_USER_WALL_POST = "key_user_wall_post";
    /**
     * Values of the LAUNCH_KEY extra; any other value, or no extra, opens no picker.
     */
    public static final int LAUNCH_CAMERA = 0;
    public static final int LAUNCH_GALLERY = 1;

    private static final String TAG = PostComposerActivity.class.getSimpleName();

    PhotoHelper mPhotoHelper;
    private User userWallPost; //If this is not null, post on the user's wall, otherwise on school wall
    private ProgressDialog mProgressDialog;
    /**
     * Set by typing and by a shown thumbnail. isDoneButtonEnabled also accepts a file held by the
     * helper.
     */
    boolean isDoneButtonEnabled = false;

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The helper receives savedInstanceState, which pairs with onSaveInstanceState below. The
        // thumbnail is shown at once, so a photo the helper already holds is displayed.
        mPhotoHelper = new PhotoHelper(this, savedInstanceState);
        showPhotoThumbnail();
        Intent i = getIntent();
        if (i != null) {
            // A picker opened here reports back through onActivityResult.
            if (i.hasExtra(LAUNCH_KEY)) {
                int launchType = i.getIntExtra(LAUNCH_KEY, -1);
                if (launchType == LAUNCH_CAMERA) {
                    mPhotoHelper.startCameraIntent();
                } else if (launchType == LAUNCH_GALLERY) {
                    mPhotoHelper.startGalleryIntent();
                }
            }
            // Read even without LAUNCH_KEY. Without this extra, Gson yields null and the post goes
            // to the school wall.
            userWallPost = GsonProvider.getInstance().fromJson(getIntent().getStringExtra(KEY_USER_WALL_POST), User.class);
        }
        setUpCameraAndGalleryButtons();
        getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text sets this false even when a photo is attached, but the file
                // check in isDoneButtonEnabled still allows Done.
                isDoneButtonEnabled = s.length() > 0;
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        switch (item.getItemId()) {

            case R.id.menu_composer_done:
                handlePost();
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper consumes camera and gallery results. The thumbnail is then refreshed, which
        // also enables Done once a photo exists.
        mPhotoHelper.onActivityResult(requestCode, resultCode, data);
        showPhotoThumbnail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPhotoHelper.onSaveInstanceState(outState);
    }

    @Override
    public String getHintText() {
        return userWallPost == null ? String.format(getString(R.string.whats_up_user),
                getCurrentUser().getFirstName()) : String.format(getString(R.string.post_on_wall), userWallPost.getFirstName());
    }

    @Override
    public int getMenuTextResId() {
        return R.string.post;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.new_post);
    }

    @Override
    public boolean isDoneButtonEnabled() {
        // Text alone or a photo alone is enough to post.
        return isDoneButtonEnabled || mPhotoHelper.getFile() != null;
    }

    private void showPhotoThumbnail() {
        Bitmap bmImg = mPhotoHelper.getThumbnail();
        if (bmImg != null) {
            ImageView iv = (ImageView) findViewById(R.id.activity_post_status_thumbnail);
            iv.setImageBitmap(bmImg);
            iv.setVisibility(View.VISIBLE);
            isDoneButtonEnabled = true;
            invalidateOptionsMenu();
        }
    }

    private void setUpCameraAndGalleryButtons() {
        View cameraButton = findViewById(R.id.composer_camera_button);
        // The camera button is shown and wired only when the device reports at least one camera.
        // The gallery button is always wired.
        int numberOfCameras = Camera.getNumberOfCameras();
        cameraButton.setVisibility(numberOfCameras > 0 ? View.VISIBLE : View.GONE);
        if (Camera.getNumberOfCameras() > 0) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoHelper.startCameraIntent();
                }
            });
        }
        findViewById(R.id.composer_gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoHelper.startGalleryIntent();
            }
        });
    }

    public void handlePost() {
        // A cancelable dialog with an empty title, which stays up until PostCallback.completed
        // dismisses it. The request itself is sent from onCompressionFinished, which the helper
        // calls back after compressing at quality 70.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.posting), false, true);
        mPhotoHelper.compressPhoto(70);
    }

    @Override
    public void onCompressionFinished(File file) {

        String description = ((EditText) findViewById(R.id.activity_composer_text)).getText().toString();
        // A null file makes a text-only post, with a null image part.
        TypedFile image = file == null ? null : new TypedFile("jpeg", file);

        // Same choice as the hint: a null userWallPost posts to the school feed, otherwise to that
        // user's wall.
        if (userWallPost == null) {
            ApiProvider.getPrivateApi().createPostForSchool(description, image, new PostCallback(PostComposerActivity.this));
        } else {
            ApiProvider.getPrivateApi().createPostForUser(userWallPost.getId(), description, image, new PostCallback(PostComposerActivity.this));
        }
    }

    public class PostCallback extends ActivityCallback<Post> {

        public PostCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void success(Post post) {
            // School posts are tracked with the new post's id, wall posts with the wall owner's
            // id.
            if (userWallPost == null) {
                TrackerHelper.with(PostComposerActivity.this).trackEvent("create", "school-feed", "post", post.getId());
            } else {
                TrackerHelper.with(PostComposerActivity.this).trackEvent("user-wall", "create-post", "for-user-id", userWallPost.getId());
            }
            // The caller gets RESULT_OK with no data.
            setResult(RESULT_OK, null);
            finish();
        }

        @Override
        public void completed() {
            // Dismisses the dialog opened in handlePost, if one was shown.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }
    }
}
