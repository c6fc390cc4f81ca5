/*
 * Serves app files through content URIs whose path is the file's absolute path. getUriForFile
 * builds the URI with the package name plus ".fileprovider" as authority. openFile turns the URI
 * path back into a File and opens it only after isSharedFile finds it inside the files, cache or
 * external files folder. getType reports JPEG only for ".jpg" paths. The query, insert, delete and
 * update hooks return null or 0.
 */
package com.zallenex.schoolsapp.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares the app's own photo files (camera output, picked photos) with other apps through
 * content:// URIs, so the camera app can write the photo the composer asked for.
 */
public class GenericFileProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        // The URI path is the absolute file path itself, so openFile can rebuild the File from
        // uri.getPath() with no lookup table.
        return new Uri.Builder().scheme("content")
                .authority(context.getPackageName() + AUTHORITY_SUFFIX)
                .path(file.getAbsolutePath())
                .build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(uri.getPath());
        if (!isSharedFile(file)) {
            throw new FileNotFoundException("Not a shared file: " + uri);
        }
        // parseMode turns a mode string such as "r" or "rw" into descriptor flags; an unrecognised
        // mode throws IllegalArgumentException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Only files below the app's own files, cache and external files folders are served.
     */
    private boolean isSharedFile(File file) {
        Context context = getContext();
        File[] roots = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null)};
        try {
            // Canonical paths resolve "..", "." and symbolic links before comparing, so a path
            // like files/../x is judged by where it really points.
            String path = file.getCanonicalPath();
            for (File root : roots) {
                // Appending the separator means a sibling such as ".../files2/a.jpg" does not
                // match root ".../files", and the root folder itself never matches.
                // getExternalFilesDir may return null when external storage is unavailable, hence
                // the null check.
                if (root != null && path.startsWith(root.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If either path cannot be resolved, the method falls through to false and the file is
            // refused.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // The match ignores case, so "IMG.JPG" gives image/jpeg; ".jpeg" or ".png" fall back to
        // octet-stream.
        return uri.getPath().toLowerCase().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
