/*
 * Static helpers for the image editor: wrappers for the shared loading dialog, a lookup from a
 * file path to a MediaStore content Uri, permission lists chosen by Android version, and builders
 * of target Uris under DCIM/EditedImages. The Uri builders create that folder on demand, and
 * createImageUri registers a MediaStore entry on Android 10 and above instead of building a file
 * Uri.
 */
package com.solsavo.scm_mobile.imageedit;

import app.util.AppLog;
import app.media.FileCache;
import app.media.UriCallback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.io.File;
import java.io.IOException;

public abstract class ImageEditorUtils {
    /**
     * Public and mutable, ending in "/" so that callers append name and extension directly, e.g.
     * storageDirectory + "a" + ".png".
     */
    public static String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/EditedImages/";

    public static void hideProgress() {
        LoadingDialog.hideLoading();
    }

    /**
     * Looks up the image row whose DATA column equals the absolute path and returns
     * EXTERNAL_CONTENT_URI with that id appended, e.g. id 42 gives ".../images/media/42".
     * Otherwise it inserts a new row for a file that exists, or returns null for one that does
     * not.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        AppLog.debug("ImageEditorUtils", "Step 201 getImageContentUri : " + filePath);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    /**
     * Choice by SDK level: 34 and above asks only for the camera; 33 adds read media images and
     * video; 29 to 32 adds read storage; below 29 adds read and write storage.
     */
    public static String[] getStoragePermissions() {


        if (Build.VERSION.SDK_INT >= 34){
            return new String[]{
                    ScmAppSettings.utilities.getCameraPermission()
            };
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{ScmAppSettings.utilities.getCameraPermission(),
                    ScmAppSettings.utilities.getReadMediaImagesPermission(),
                    ScmAppSettings.utilities.getReadMediaVideoPermission()
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{ScmAppSettings.utilities.getCameraPermission(),
                    ScmAppSettings.utilities.getReadStoragePermission()
            };
        } else {
            return new String[]{ScmAppSettings.utilities.getCameraPermission(),
                    ScmAppSettings.utilities.getReadStoragePermission(),
                    ScmAppSettings.utilities.getWriteStoragePermission()
            };
        }
    }
    /**
     * Android 10 and above gets an empty array, so the save check in ImageEditingActivity has
     * nothing to request there; older versions need write storage.
     */
    public static String[] getLegacyPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
            };
        } else {
            return new String[]{
                    ScmAppSettings.utilities.getWriteStoragePermission()
            };
        }
    }


    /**
     * On API 29 and above it inserts a MediaStore row in DCIM/EditedImages named fileName or a
     * millisecond timestamp, with a MIME type built from the extension (".png" gives "image/png").
     * Older versions return a file Uri under storageDirectory. A null result shows a toast, and
     * exceptions are printed with null returned.
     */
    public static Uri createImageUri(Context context, String fileName, String extension,  boolean savedToStorage) {

        Uri imageUri = null;

        try {
            if (Build.VERSION.SDK_INT >= 29) {

                String FULL_PATH = Environment.DIRECTORY_DCIM + "/" + "EditedImages";

                String DISPLAY_NAME;

                if (fileName != null && fileName.length() != 0 && !fileName.equals("")) {
                    DISPLAY_NAME = fileName;
                }
                else {
                    DISPLAY_NAME = String.valueOf(System.currentTimeMillis());
                }
                ContentValues values = new ContentValues();

                // Set the file name and relative path
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, FULL_PATH);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, DISPLAY_NAME);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + extension.replace(".", "").trim());

                // Insert the file into MediaStore
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                imageUri = uri;
            } else {

                File externalDirectory = new File(storageDirectory);
                if (!externalDirectory.exists()) {
                    // mkdir creates only the last folder, so it succeeds only when the DCIM folder
                    // already exists.
                    externalDirectory.mkdir();
                }

                File file = null;
                if (fileName != null && fileName.length() != 0 && !fileName.equals("")) {
                    file = new File(storageDirectory + fileName + extension);
                } else {
                    file = new File(storageDirectory + System.currentTimeMillis() + extension);
                }

                imageUri = Uri.fromFile(file);
            }

            if (imageUri == null)
                showToast(context, "SDCard error occured!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * The status passed to the callback is always true, whatever Uri the scanner reports, and a
     * null callback is skipped.
     */
    static void scanFileAndNotify(Context context, String path, final UriCallback callback) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
                if (callback != null) {
                    callback.onUriReady(true, uri);
                }
            }
        });
    }

    /**
     * Both branches build the same target path under storageDirectory. The gallery branch then
     * passes that path and its base name to FileCache and returns a file Uri for the cached file
     * instead.
     */
    public static Uri createImageFileUri(Context context, String fileName, String extension, boolean fromGallery) {
        Uri imageFileUri = null;


        if (fromGallery) {
            File externalDirectory = new File(storageDirectory);
            if (!externalDirectory.exists()) {
                externalDirectory.mkdir();
            }
            File imageFile = null;

            if (fileName != null && fileName.length() != 0 && !fileName.equals("")) {
                imageFile = new File(storageDirectory + fileName + extension);
            } else {
                imageFile = new File(storageDirectory + System.currentTimeMillis() + extension);
            }
            // Takes the text between the last "/" and the first "." of the whole path, e.g.
            // ".../EditedImages/1234.png" gives "1234".
            String getFileName = imageFile.getAbsolutePath().substring(imageFile.getAbsolutePath().lastIndexOf("/") + 1,
                    imageFile.getAbsolutePath().indexOf(".")).trim();
            AppLog.debug("ImageEditorUtils", "File name : " + getFileName);

            FileCache cache = new FileCache(context);
            try {
                cache.cacheVideo(context, imageFile.getAbsolutePath(), getFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = cache.getVideoFile(context, getFileName);
            AppLog.debug("ImageEditorUtils", "Path new  ============ " + file.getAbsolutePath().toString());
            imageFileUri = Uri.fromFile(file);
            if (imageFileUri == null)
                showToast(context, "SDCard error occured!");
        } else {
            File externalDirectory = new File(storageDirectory);
            if (!externalDirectory.exists()) {
                externalDirectory.mkdir();
            }
            File file = null;
            if (fileName != null && fileName.length() != 0 && !fileName.equals("")) {
                file = new File(storageDirectory + fileName + extension);
            } else {
                file = new File(storageDirectory + System.currentTimeMillis() + extension);
            }
            imageFileUri = Uri.fromFile(file);

            if (imageFileUri == null)
                showToast(context, "SDCard error occured!");
        }
        return imageFileUri;
    }

    public static void showToast(Context cxt, String message) {
        Toast.makeText(cxt, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgress(Context imageEditingActivity) {
        LoadingDialog.showLoading(imageEditingActivity);
    }
}
