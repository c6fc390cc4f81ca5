/*
 * Full-screen viewer for one photo URL passed in the intent. Picasso loads the photo into an
 * ImageView made zoomable by a PhotoViewAttacher, on a black window and action bar. The menu can
 * save the shown bitmap to the gallery. If external-storage write permission is missing, the app
 * first asks for it and saves from the permission callback once it is granted. The menu can also
 * open profile-photo editing, shown only when the intent sets KEY_SHOW_EDIT_PROFILE_PHOTO.
 */
package com.zallenex.schoolsapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.PhotoHelper;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPhotoActivity extends BaseActivity {
    public static final String KEY_PHOTO_URL = "key_photo_url";
    public static final String KEY_SHOW_EDIT_PROFILE_PHOTO = "key_show_edit_profile_photo";
    /**
     * Request code that links the permission request to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        setTitle("");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.BLACK));
        getWindow()
                .setBackgroundDrawableResource(R.color.black);
        imageView = (ImageView) findViewById(R.id.activity_view_photo_image_view);
        // The attacher exists before the image arrives, so onSuccess must call update for the zoom
        // to fit the loaded drawable.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        String photoUrl = getIntent() == null ? "" : getIntent().getStringExtra(KEY_PHOTO_URL);
        // A missing or invalid URL loads nothing.
        if (StringHelper.isValid(photoUrl)) {
            Picasso.with(this).load(getIntent().getStringExtra(KEY_PHOTO_URL)).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (attacher != null) {
                        attacher.update();
                    }
                }

                // Load failures are ignored, and no error is shown to the user.
                @Override
                public void onError() {
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_photo, menu);

        MenuItem menuProfilePhotoItem = menu.findItem(R.id.menu_edit_profile_photo);
        // The edit item is hidden unless the launching intent asked for it.
        menuProfilePhotoItem.setVisible(showEditProfilePhoto());
        return true;
    }

    private boolean showEditProfilePhoto() {
        return getIntent() != null && getIntent().getBooleanExtra(KEY_SHOW_EDIT_PROFILE_PHOTO, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        switch (item.getItemId()) {
            case R.id.menu_view_photo_save:
                // Without permission, the request is made and the save happens later in
                // onRequestPermissionsResult, but only if the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    savePhotoToDevice();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                break;

            case R.id.menu_edit_profile_photo:
                Intent i = new Intent(this, EditProfileActivity.class);
                i.putExtra(EditProfileActivity.KEY_EDIT_PROFILE_PHOTO, true);
                startActivity(i);
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or an empty result array from an interrupted request, means no save and no
        // second prompt.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            savePhotoToDevice();
        }
    }

    /**
     * Saves whatever bitmap the view currently shows, and does nothing while the view holds no
     * drawable.
     */
    private void savePhotoToDevice() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null)
            PhotoHelper.saveBitmapToGallery(this, ((BitmapDrawable) drawable).getBitmap());
    }
}
