/*
 * Lets an activity obtain a photo from the camera or the gallery, then decode, rotate, compress or
 * save it. The camera flow creates a temp file in the app's pictures directory and launches the
 * capture intent with a provider Uri for that file. On a successful result it adopts the file as
 * the chosen photo, while the gallery flow copies the picked image into a fixed local file.
 * onSaveInstanceState and the constructor carry both file paths across activity recreation, so
 * they must be used as a pair. getThumbnail, getFile and compressPhoto only do anything once
 * onActivityResult has set the chosen photo, and compression reports back through
 * PhotoHelperCompression on the hosting activity.
 */
package com.zallenex.schoolsapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zallenex.schoolsapp.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Utility to help with choosing a photo
 *
 */
public class PhotoHelper {

    private static final String TAG = PhotoHelper.class.getSimpleName();
    /**
     * Size limit in megabytes used by calculateInSampleSize when compressing; with 1, the file
     * size is halved on paper until it is at most 1 MB.
     */
    public static final int MAX_PHOTO_SIZE = 1;

    /**
     * The three codes tell camera, gallery and combined chooser launches apart; equalsRequestCode
     * matches any of them so a host can route results here.
     */
    public static final int CAMERA_REQUEST_CODE = 777;
    public static final int GALLERY_REQUEST_CODE = 778;
    public static final int BOTH_REQUEST_CODE = 779;

    /**
     * Bundle key for the chosen photo's path, written by onSaveInstanceState and read back by the
     * constructor.
     */
    private static final String KEY_CAMERA_FILE_PATH = "photo_path_saved_instance_key";
    /**
     * Holds the camera's pending temp file, so a capture that returns after the activity was
     * recreated is still found.
     */
    private static final String KEY_CAMERA_TEMP_FILE_PATH = "temp_photo_path_saved_instance_key";

    private Activity mActivity;
    /**
     * Target of a pending camera capture; it is created before the intent is launched so the
     * camera app has somewhere to write.
     */
    private File mTempPhotoFile;
    /**
     * Photo chosen by the last successful result; null until then, and the file that getFile,
     * getThumbnail and compression read.
     */
    private File mPhotoFile;

    /**
     * Pass the bundle from onCreate so paths saved by onSaveInstanceState are restored; a null
     * bundle leaves both files null.
     */
    public PhotoHelper(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CAMERA_FILE_PATH)) {
                mPhotoFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE_PATH));
            }
            if (savedInstanceState.containsKey(KEY_CAMERA_TEMP_FILE_PATH)) {
                mTempPhotoFile = new File(savedInstanceState.getString(KEY_CAMERA_TEMP_FILE_PATH));
            }
        }
    }

    public static boolean equalsRequestCode(int requestCode) {
        return (requestCode == CAMERA_REQUEST_CODE
                || requestCode == GALLERY_REQUEST_CODE
                || requestCode == BOTH_REQUEST_CODE);
    }

    public void onSaveInstanceState(Bundle out) {
        if (out != null) {
            if (mPhotoFile != null) {
                out.putString(KEY_CAMERA_FILE_PATH, mPhotoFile.getAbsolutePath());
            }
            if (mTempPhotoFile != null) {
                out.putString(KEY_CAMERA_TEMP_FILE_PATH, mTempPhotoFile.getAbsolutePath());
            }
        }
    }

    /**
     * Builds an image-capture intent that writes to photoFile through a GenericFileProvider Uri,
     * so the image lands in that file instead of coming back in the result data.
     */
    private static Intent getCameraIntent(Context context, File photoFile) {

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri photoUri = GenericFileProvider.getUriForFile(context, photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // Below API 21, each package that resolves the capture intent receives explicit read and
        // write grants on the Uri; on newer versions only the read flag set on the intent applies
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        return intent;
    }

    public void startCameraIntent() {
        if (mActivity != null) {

            // A fresh temp file is made for each launch, so a new capture does not overwrite an
            // earlier photo file.
            mTempPhotoFile = createPhotoFile();

            if (mTempPhotoFile != null) {
                mActivity.startActivityForResult(getCameraIntent(mActivity, mTempPhotoFile),
                        CAMERA_REQUEST_CODE);
            } else {
                Toast.makeText(mActivity, R.string.error_creating_photo_file, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void startGalleryIntent() {
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);

            mActivity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), GALLERY_REQUEST_CODE);
        }
    }

    /**
     * Static variant for callers that own the camera file. The chooser offers the gallery pick
     * plus the camera intent, and the same file must be handed back as cameraFile to the static
     * onActivityResult.
     */
    public static void startCameraOrGalleryIntent(Activity activity, File file) {
        Intent gallery = new Intent();
        gallery.setType("image/*");
        gallery.setAction(Intent.ACTION_PICK);

        Parcelable extraIntents[] = new Parcelable[]{getCameraIntent(activity, file)};

        Intent intent = Intent.createChooser(gallery, "Select Source");
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        activity.startActivityForResult(intent, BOTH_REQUEST_CODE);
    }

    /**
     * Non-OK results leave mPhotoFile unchanged. Any exception, for example a null data Intent on
     * a gallery result or a failed copy, is printed and also leaves the previous photo in place,
     * because the assignment never runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                //Use Camera temp file for photo if camera intent
                if (requestCode == CAMERA_REQUEST_CODE
                        || (requestCode == BOTH_REQUEST_CODE && (data == null
                        || data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)))) {
                    // A combined-chooser result counts as a camera capture when there is no data
                    // Intent or its action is the capture action; the camera already wrote into
                    // the temp file, so that file only needs adopting.
                    mPhotoFile = mTempPhotoFile;
                } else {
                    // Any other result is treated as a gallery pick, and its content Uri is copied
                    // to a local file.
                    mPhotoFile = getGalleryPhotoFile(mActivity, data);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Does not look at the result code, so callers should only pass OK results. A combined result
     * with no data Uri is taken as a camera capture. Either way the returned Uri points at a local
     * file through GenericFileProvider, and a failed gallery copy throws IOException to the
     * caller.
     */
    public static Uri onActivityResult(Context context, int requestCode, Intent data, File cameraFile) throws IOException {
        boolean fromCamera = false;

        if (requestCode == CAMERA_REQUEST_CODE
                || requestCode == BOTH_REQUEST_CODE && (data == null || data.getData() == null)) {
            fromCamera = true;
        }

        // Gallery photos are copied to a local file first
        File file = fromCamera ? cameraFile : getGalleryPhotoFile(context, data);
        return GenericFileProvider.getUriForFile(context, file);
    }

    private static File getGalleryPhotoFile(Context context, Intent data) throws IOException {
        Uri sourceUri = data.getData();

        // Every gallery pick writes to the same file name, so each copy overwrites the previous
        // one, and any File returned earlier from here then sees the new contents.
        final File photoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_photo.jpg");
        try (InputStream input = context.getContentResolver().openInputStream(sourceUri);
             OutputStream output = new BufferedOutputStream(new FileOutputStream(photoFile))) {

            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 only at end of stream. Copying 1024 bytes at a time keeps memory
            // flat for large images, and the try block closes both streams even when a read or
            // write fails.
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        }

        return photoFile;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees; normal,
     * missing, mirrored or unreadable orientations all give -1, which callers treat as no
     * rotation.
     */
    private int getOrientation(File file) {

        int orientation = -1;

        if (file != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());

                int exifOrientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (exifOrientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return orientation;
    }


    /**
     * Decodes the file reduced by sampleSize, then rotates it upright. The angle is read from
     * mPhotoFile, not from the file argument; both callers here pass mPhotoFile, so the two match.
     */
    private Bitmap getCorrectlyOrientedImage(File file, int sampleSize)
            throws IOException {

        int orientation = -1;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        orientation = getOrientation(mPhotoFile);

        // Only 90, 180 and 270 pass this check, so a -1 from getOrientation skips the extra bitmap
        // copy.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            Bitmap correctBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            if (correctBitmap != bitmap) {
                //only swap the bitmap if they are different (we didn't end
                //up with the same bitmap (when rotation is not needed)
                bitmap.recycle();
                bitmap = correctBitmap;
            }
        }

        return bitmap;
    }

    /**
     * Doubles the sample size while halving the file's size in megabytes until it fits maxSize.
     * For example, a 5 MB file with maxSize 1 goes 5, 2.5, 1.25, 0.625 and returns 8. An empty or
     * missing file, or a maxSize of 0 or less, returns 1.
     */
    private int calculateInSampleSize(File file, int maxSize) {

        int initialInSampleSize = 1;

        if (file != null && file.length() > 0 && maxSize > 0) {

            int inSampleSize = initialInSampleSize;
            int MB = 1048576;

            float fileSize = (float) file.length() / (float) MB;

            while (fileSize > maxSize) {
                fileSize /= 2;
                inSampleSize *= 2;
            }
            return inSampleSize;
        } else {
            return initialInSampleSize;
        }
    }

    /**
     * @return Original, uncompressed version of photo file
     */
    public File getFile() {
        return mPhotoFile;
    }

    /**
     * @return Bitmap already adjusted to proper orientation
     */
    public Bitmap getThumbnail() {
        // Load correctly oriented thumbnail image
        if (mPhotoFile != null) {
            try {
                // 6 is the inSampleSize value
                return getCorrectlyOrientedImage(mPhotoFile, 6);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * compressPercent is the JPEG quality passed to Bitmap.compress, from 0 to 100. The work runs
     * on a background thread and the result arrives later through PhotoHelperCompression; with no
     * chosen photo the result is null.
     */
    public void compressPhoto(int compressPercent) {
        new CompressionTask().execute(compressPercent);
    }

    /**
     * Implemented by the hosting activity to receive the compressed file, or null when loading or
     * writing failed.
     */
    public interface PhotoHelperCompression {
        void onCompressionFinished(File file);
    }

    /**
     * Inner, non-static task, so it reads mActivity and mPhotoFile when it runs rather than when
     * it was started.
     */
    class CompressionTask extends AsyncTask<Integer, Void, File> {

        private CompressionTask() {
        }

        @Override
        protected File doInBackground(Integer... params) {
            File compressedFile = null;
            if (mActivity != null && mPhotoFile != null) {

                // Load correctly oriented full sized image
                Bitmap bitmap = null;

                try {
                    // The full-size decode is downsampled just enough for the file to count as
                    // under MAX_PHOTO_SIZE.
                    bitmap = getCorrectlyOrientedImage(mPhotoFile, calculateInSampleSize(mPhotoFile, MAX_PHOTO_SIZE));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    // Each compression writes to a new temp file and leaves the original photo
                    // untouched.
                    File outputFile = createPhotoFile();

                    if (outputFile != null) {
                        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, params[0], out);

                            bitmap.recycle();

                            // Save to file
                            out.flush();
                            out.close();
                            // Set only after compress and flush have succeeded, so a failure at
                            // any step returns null.
                            compressedFile = outputFile;
                        } catch (FileNotFoundException noFileFoundException) {
                            noFileFoundException.printStackTrace();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }

            return compressedFile;
        }

        @Override
        protected void onPostExecute(File photoFile) {
            // Runs on the main thread; an activity that does not implement the interface gets no
            // result and no error.
            if (mActivity != null && mActivity instanceof PhotoHelperCompression) {
                ((PhotoHelperCompression) mActivity).onCompressionFinished(photoFile);
            }
        }
    }

    /**
     * Temp file in the app's external pictures directory, named from the current time with a .jpg
     * suffix; returns null if creation fails, and callers check for that.
     */
    private File createPhotoFile() {
        File file = null;
        try {
            file = File.createTempFile(System.currentTimeMillis() + "", ".jpg", mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /******************************************************************************/
    /**** Save to Gallery Methods *************************************************/
    /******************************************************************************/

    /**
     * Save to Gallery
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // A null bitmap is ignored, so no toast is shown and no row is created.
        if (bitmap != null) {
            new SaveToGalleryTask(context).execute(bitmap);
        }
    }

    /**
     * Async Task to save to Gallery
     */
    static class SaveToGalleryTask extends AsyncTask<Bitmap, String, Void> {

        /**
         * Taken from the application context so the background task holds no reference to the
         * activity.
         */
        private ContentResolver contentResolver;

        public SaveToGalleryTask(Context context) {
            contentResolver = context.getApplicationContext().getContentResolver();
            // The toast appears when the task is constructed, before saving starts, not when
            // saving completes.
            Toast.makeText(context, R.string.photo_saving_to_gallery, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            if (bitmaps != null && bitmaps.length > 0) {
                Bitmap bitmap = bitmaps[0];

                ContentValues values = new ContentValues(4);
                values.put(MediaStore.Images.ImageColumns.TITLE, "");
                values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                // The MediaStore row is inserted before any bytes are written; its Uri is then
                // opened for output.
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                if (bitmap != null && uri != null) {
                    OutputStream outStream = null;
                    try {
                        outStream = contentResolver.openOutputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Without a stream the empty row is removed rather than left in the gallery.
                    if (outStream == null) {
                        contentResolver.delete(uri, null, null);
                        return null;
                    }

                    // Encodes at a fixed JPEG quality of 80 straight into the media store stream,
                    // which is closed whether or not compress throws.
                    try {
                        //use the compress function on the BitMap object to write image to the OutputStream
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }
    }
}
