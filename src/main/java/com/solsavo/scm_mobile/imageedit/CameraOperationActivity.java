/*
 * Runs one media flow chosen by the "action" extra: taking a photo, recording a video, or picking
 * an image or a video from the gallery. It then sends the chosen file back to the caller as extras
 * on the result intent: "filePath", "filename", and, in some branches, "lattitude"/"longitude" or
 * a video thumbnail. onCreate reads the extras "storage", "imagename" and "videoname" into fields
 * before it launches anything, and the launch methods and onActivityResult then read those fields.
 * The camera actions first go through a permission check, and onGranted restarts the same launch.
 * Photos from the camera or the gallery go through ImageEditingActivity under request code 10101
 * before the final result is built, while videos are size-checked and returned directly. Any file
 * whose whole-megabyte size exceeds ScmAppSettings' maximum opens a dialog that finishes the
 * activity without a result.
 */
package com.solsavo.scm_mobile.imageedit;

import app.util.Utils;

import app.base.BaseActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import constants.ApiConstants;
import android.media.ExifInterface;
import app.io.FileNameUtils;
import app.io.StreamUtils;
import app.util.AppLog;
import app.media.FileCache;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.GpsExifHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This activity will handle all the camera operation and returns back the
 * selected file path string
 *
 * 1. Take photo Image from Camera 2. Take Video from Camera 3.Pick Image from
 * Gallery 4.Pick Video from Gallery
 * <p>
 * You need to pass some input parameters as Intent extra to get or pick image
 * or video
 * <p>
 * ===========List of Inputs============= 1. action 2. storage
 * (internal/external) 3. imagename 4. videoname
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CameraOperationActivity extends BaseActivity implements PermissionCallback {

    /**
     * Request codes that onActivityResult uses to tell the four launched activities apart; the
     * image editor uses the separate literal 10101, so these values must not take that number.
     */
    private static final int VIDEO_PICK = 1;
    private static final int GALLERY_PHOTO_PICK = 2;
    private static final int CAMERA_VIDEO_REQUEST = 3;
    private static final int CAMERA_PIC_REQUEST = 4;

    /**
     * prefStorage, dbHelper21 and appLanguage are filled inside a try in onCreate, so they stay
     * null if that lookup throws.
     */
    SharedprefStorage prefStorage;

    ScmDBHelper dbHelper21 = null;
    String appLanguage;
    /**
     * launchCamera sets this URI before the capture starts, and the CAMERA_PIC_REQUEST branch
     * reads this field rather than the returned intent to find the photo.
     */
    private Uri imageUri;
    /**
     * launchVideoCamera sets this as the recording target, and the VIDEO_PICK branch overwrites it
     * with a new URI when storage is internal.
     */
    private Uri videoUri;
    /**
     * readGpsCoordinates fills these before a result is built; they are "" until the first read
     * and keep their earlier values if that read throws.
     */
    private String latitude = "";
    private String longitude = "";
    // names for new image and video files
    private String imageName = "";
    /**
     * Stays "" unless the caller passes a non-empty "videoname", and launchVideoCamera passes it
     * to createImageFileUri either way.
     */
    private String videoName = "";
    /**
     * Defaults to internal storage; onCreate changes it only when the "storage" extra equals
     * "external", ignoring case.
     */
    private boolean internalStorage = true;
    /**
     * Column projections for the MediaStore queries: getVideoThumbnailPath uses the thumbnail DATA
     * column and getMediaId uses the video _ID.
     */
    public String[] dataProjection = {MediaStore.Video.Thumbnails.DATA};
    public String[] idProjection = {MediaStore.Video.Media._ID};
    
    /**
     * Opens the URI through the content resolver and copies the bytes into destFile with
     * StreamUtils.copy. If the resolver returns no stream, it returns before destFile is opened,
     * so the file is not created. An IOException is printed and swallowed, so the caller gets no
     * sign of failure and copyToAppFiles still returns the path.
     */
    public static void copyUriToFile(Context context, Uri uri, File destFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) return;

            OutputStream outputStream = new FileOutputStream(destFile);
            StreamUtils.copy(inputStream, outputStream);

            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * ExifInterface takes an InputStream only from API 24, which is why the check is SDK_INT > 23;
     * older devices get "0" for both coordinates instead of reading the file. GpsExifHelper turns
     * each tag into the string that is returned in the result extras.
     */
    private void readGpsCoordinates(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (Build.VERSION.SDK_INT > 23) {
                ExifInterface exif = new ExifInterface(inputStream);
                latitude = GpsExifHelper.readGpsTag(exif, "TAG_GPS_LATITUDE");
                longitude = GpsExifHelper.readGpsTag(exif, "TAG_GPS_LONGITUDE");
            } else {
                latitude = "0";
                longitude = "0";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the text after the last '/' of the URI path, for example "/external/video/clip.mp4"
     * gives "clip.mp4". It returns null for a null URI or a path with no slash, and "" for a path
     * ending in '/'.
     */
    public static String getFileNameFromUri(Uri uri) {
        if (uri == null) return null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            return path.substring(cut + 1);
        }
        return null;
    }
    
    /**
     * Finds every activity that can handle the capture intent (MATCH_DEFAULT_ONLY) and grants each
     * package both read and write access to the output URI. launchCamera calls this before
     * starting capture so that whichever camera app the system picks can write the photo there.
     */
    private void grantUriPermissionToActivities(Context context, Intent intent, Uri uri) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : activities) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
    
    /**
     * The title, message and button text come from the database config in the current language.
     * The dialog cannot be cancelled by back or an outside tap, and OK finishes without calling
     * setResult, so the caller gets Activity.RESULT_CANCELED.
     */
    private void showFileTooLargeDialog(File file) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CameraOperationActivity.this);
        alertDialog.setCustomTitle(Utils.createStyledTextView(CameraOperationActivity.this, getDbHelper().getConfigValue(getString(R.string.Message), getLanguage())));
        alertDialog.setMessage(getDbHelper().getConfigValue(getString(R.string.File_Size_is_mentioned), getLanguage())).setCancelable(false)
                .setNegativeButton(getDbHelper().getConfigValue(getString(R.string.OK), getLanguage()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = alertDialog.show();
        // The message view is looked up after show(), once the dialog's views exist, so it can be
        // made selectable and centered.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextIsSelectable(true);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Called after a permission request succeeds. It restarts the flow named by the PermissionType
     * that onCreate stored in the holder. A null holder or an unmatched type launches nothing and
     * leaves the activity open.
     */
    @Override
    public void onGranted(FragmentCallbackHolder fragmentCallbackHolder) {
        if (fragmentCallbackHolder != null) {
            if (fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.PIC_IMAGE) {
                launchCamera();
            } else if (fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.VIDEO_CAMERA) {
                launchVideoCamera();
            } else if (fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.IAMGE_GALLERY) {
                launchGalleryPhoto();
            } else if (fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.VIDEO_GALLERY) {
                launchGalleryVideo();
            }
        }
    }

    /**
     * A refused permission ends the activity with no result.
     */
    @Override
    public void onDenied(FragmentCallbackHolder fragmentCallbackHolder) {
        finish();
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder fragmentCallbackHolder) {
        finish();
    }

    /**
     * Queries the given URI for its _ID column and reads the first row. It returns 0 when the
     * cursor is null or when anything throws, such as an empty cursor or a missing column.
     * getVideoThumbnailPath uses the returned id to find the thumbnail.
     */
    public long getMediaId(Uri myVideoPath1) {
        int _id0;
        Cursor cursor = null;
        try {
            cursor = this.managedQuery(myVideoPath1, this.idProjection, null, null, null);
            if (cursor == null) {
                return 0;
            }
            int column_index = 0;
            cursor.moveToFirst();
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            _id0 = cursor.getInt(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _id0;
    }

    /**
     * Only RESULT_OK is handled by the switch on requestCode; any other code, including a cancel
     * from the camera, a picker or the editor, finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            switch (requestCode) {
                case VIDEO_PICK:
                    // The picked video's file path comes from the MediaStore DATA column of the
                    // returned content URI.
                    Uri selectedVideo = data.getData();
                    if (selectedVideo != null) {
                        try {
                            String[] filePathColumn = {MediaStore.Video.Media.DATA};
                            cursor = getContentResolver().query(selectedVideo,
                                    filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                            }
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String filePath = cursor.getString(columnIndex);
                            if (filePath != null) {
                                long selectedVideoFileSizeMb = 0;
                                Intent intent = new Intent();
                                File outputVideoFileToCheckFileSized = new File(filePath);
                                // Integer division floors the size to whole megabytes, for example
                                // 11,010,048 bytes / 1,048,576 gives 10. With a maximum of 10, a
                                // file of 10.5 MB still passes, and the dialog appears only from
                                // 11 MB.
                                selectedVideoFileSizeMb = (outputVideoFileToCheckFileSized.length() / (1024 * 1024));
                                AppLog.debug("CameraOperationActivity", "file size : " + selectedVideoFileSizeMb + "MB");
                                if (selectedVideoFileSizeMb > ScmAppSettings.Keys.getMaxFileSizeMb()) {
                                    showFileTooLargeDialog(outputVideoFileToCheckFileSized);
                                } else {
                                    // Base name is the text before the first dot, so
                                    // "clip.final.mp4" becomes "clip"; the "filename" extra adds
                                    // "." and the extension that FileNameUtils reads from the full
                                    // path.
                                    String imageName = outputVideoFileToCheckFileSized.getName().split("\\.", 2)[0];
                                    if (internalStorage) {
                                        // For internal storage, filePath is a URI string from
                                        // createImageFileUri named after the picked file; for
                                        // external storage, it is the MediaStore path itself.
                                        videoUri = ImageEditorUtils.createImageFileUri(this, imageName, "." + FileNameUtils.getExtension(filePath), internalStorage);
                                        intent.putExtra("filePath", videoUri.toString());
                                    } else {
                                        intent.putExtra("filePath", filePath);
                                    }
                                    // Coordinates are read from the picked content URI, so they
                                    // describe the source video, not the file named by filePath.
                                    readGpsCoordinates(selectedVideo);
                                    intent.putExtra("filename", imageName + "." + FileNameUtils.getExtension(filePath));
                                    intent.putExtra("lattitude", latitude);
                                    intent.putExtra("longitude", longitude);
                                    // The result carries the thumbnail as a path here, whereas the
                                    // recorded-video branch sends a Bitmap.
                                    intent.putExtra("video_thumb_path", getVideoThumbnailPath(selectedVideo));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                // no file path for the selected video
                                ImageEditorUtils.showToast(CameraOperationActivity.this, "No Video selected, Please try again by selecting video from different folder !");
                                finish(); // finishes without a result
                            }
                        } catch (Exception iox) {
                            iox.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                        }
                    } else {
                        // A null data URI shows a toast but does not finish, so the activity stays
                        // open.
                        ImageEditorUtils.showToast(this, "No Video selected, Please try again!");
                    }

                    break;
                case GALLERY_PHOTO_PICK:
                    // The file path is resolved only to check that one exists and to derive a
                    // default name; the editor itself receives the original content URI.
                    if (data.getData() != null) {
                        Uri choosenFileUri = null;
                        try {
                            choosenFileUri = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            cursor = getContentResolver().query(choosenFileUri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                            }
                            String filePath = null;
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                filePath = cursor.getString(columnIndex);
                            } else {
                                // When the resolver gives no cursor, the URI's own path is used,
                                // as for a plain file URI.
                                filePath = choosenFileUri.getPath();
                            }
                            if (filePath != null) {
                                Intent intent = new Intent(CameraOperationActivity.this, ImageEditingActivity.class);
                                intent.putExtra("imageuri", choosenFileUri.toString());
                                intent.putExtra("picture_by", "gallery");
                                intent.putExtra("image_storage_location", internalStorage);
                                // Passes the requested image name so the edited file can be stored
                                // under it. It is "" when the caller sent none.
                                // Unnamed, the editor's copy is named after the picked file, as the result is.
                                if (imageName.isEmpty()) imageName = new File(filePath).getName().split("\\.", 2)[0];
                                intent.putExtra("image_namefromgallery", imageName);
                                // The final result for a gallery photo is built in the 10101
                                // branch once the editor returns.
                                startActivityForResult(intent, 10101);
                            } else {
                                // When no path can be found, a dialog opens, and its OK button
                                // reopens the image picker (see showMessageDialog).
                                showMessageDialog(CameraOperationActivity.this, "Please select image from phone Gallery");
                            }
                        } catch (Exception e) {
                            // ignored, the cursor is closed below
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                        }
                    } else {
                        // A null data URI shows a toast and leaves the activity open.
                        ImageEditorUtils.showToast(this, "No Image Captured!!!");
                    }

                    break;
                // The returned intent is not read here; the photo is at the imageUri that
                // launchCamera passed as EXTRA_OUTPUT.
                case CAMERA_PIC_REQUEST:
                    if (imageUri != null) {
                        Intent intent = new Intent(CameraOperationActivity.this, ImageEditingActivity.class);
                        intent.putExtra("imageuri", imageUri.toString());
                        intent.putExtra("picture_by", "camera");
                        intent.putExtra("image_storage_location", internalStorage);
                        startActivityForResult(intent, 10101);
                    } else {
                        ImageEditorUtils.showToast(this, "No Image Captured, Please try again!!!!");
                    }
                    break;
                case CAMERA_VIDEO_REQUEST:
                    if (videoUri != null) {
                        // With an empty extension, the recording is copied into getFilesDir()
                        // under the last segment of its URI path, for example ".../clip.mp4"
                        // becomes filesDir/clip.mp4. copyToAppFiles skips the copy when that is
                        // already the file's location.
                        String picturePath = copyToAppFiles(CameraOperationActivity.this, Uri.parse(videoUri.toString()), "");
                        File outputVideoFileToCheckFileSized = new File(picturePath);
                        long videoFileSizeInMb = (outputVideoFileToCheckFileSized.length() / (1024 * 1024));
                        AppLog.debug("CameraOperationActivity", "file size : " + videoFileSizeInMb + "MB");
                        // The file is scanned and a change is signalled on the images content URI
                        // so that media providers can see the new file before its size is checked.
                        ImageEditorUtils.scanFileAndNotify(this, outputVideoFileToCheckFileSized.getPath(), null);
                        this.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                        if (videoFileSizeInMb > ScmAppSettings.Keys.getMaxFileSizeMb()) {
                            showFileTooLargeDialog(outputVideoFileToCheckFileSized);
                        } else {
                            Intent intent = new Intent();
                            String imageName = outputVideoFileToCheckFileSized.getName().split("\\.", 2)[0];
                            // A MICRO_KIND thumbnail Bitmap is created and put on the result
                            // intent as a Parcelable; this branch adds no coordinate extras.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(outputVideoFileToCheckFileSized.getPath(), android.provider.MediaStore.Video.Thumbnails.MICRO_KIND);
                            intent.putExtra("filePath", outputVideoFileToCheckFileSized.getPath());
                            intent.putExtra("filename", imageName + "." + FileNameUtils.getExtension(outputVideoFileToCheckFileSized.getPath()));
                            intent.putExtra("video_thumb_bm", bitmap);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ImageEditorUtils.showToast(this, "No Video Recorded, Please try again!");
                    }
                    break;
                // The editor returns "imageuri", "image_storage_location" and "picture_by", which
                // this branch reads back to find the edited file.
                case 10101:
                    // result of ImageEditingActivity
                    Bundle extras = data.getExtras();
                    String imageUriString = extras.getString("imageuri");
                    boolean isInternal = extras.getBoolean("image_storage_location");
                    Uri editedUri = Uri.parse(imageUriString);
                    String editedPath = "";
                    // The camera and gallery cases resolve the path the same way; "picture_by"
                    // only chooses which of the two identical blocks runs.
                    if (extras.getString("picture_by").equalsIgnoreCase("camera")) {
                        if (isInternal) {
                            // In internal storage, the path comes from FileCache under imageName,
                            // which launchCamera or the gallery branch filled in before starting
                            // the editor. The base name of the edited URI is used only when
                            // imageName is empty.
                            String defaultName = new File(editedUri.getPath()).getName().split("\\.", 2)[0];
                            String fileName = imageName != null && !imageName.equalsIgnoreCase("") ? imageName : defaultName;
                            editedPath = new FileCache(this).getImageFile(this, fileName).getAbsolutePath();
                            AppLog.debug("CameraOperationActivity", "Path === " + editedPath);
                        } else {
                            // In external storage, the path is the MediaStore DATA column of the
                            // edited URI, or the URI path when no cursor is returned. If this
                            // throws, editedPath stays "".
                            try {
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                cursor = getContentResolver().query(Uri.parse(imageUriString), filePathColumn, null, null, null);
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    editedPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                                } else {
                                    editedPath = Uri.parse(imageUriString).getPath();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    } else if (isInternal) {
                        String defaultName = new File(editedUri.getPath()).getName().split("\\.", 2)[0];
                        FileCache fileCache = new FileCache(this);
                        String fileName = imageName != null && !imageName.equalsIgnoreCase("") ? imageName : defaultName;
                        editedPath = fileCache.getImageFile(this, fileName).getAbsolutePath();
                        AppLog.debug("CameraOperationActivity", "Path === " + editedPath);
                    } else {
                        try {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            cursor = getContentResolver().query(Uri.parse(imageUriString), filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                editedPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            } else {
                                editedPath = Uri.parse(imageUriString).getPath();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // The same whole-megabyte floor and "greater than maximum" test as the video
                    // branches decide between the size dialog and the result.
                    File editedFile = new File(editedPath);
                    long editedFileSizeMb = (editedFile.length() / (1024 * 1024));
                    AppLog.debug("CameraOperationActivity", "file size : " + editedFileSizeMb + "MB");
                    if (editedFileSizeMb > ScmAppSettings.Keys.getMaxFileSizeMb()) {
                        showFileTooLargeDialog(editedFile);
                    } else {
                        // Coordinates are read from the edited image's URI just before they are
                        // put on the result.
                        readGpsCoordinates(editedUri);
                        Intent intent = new Intent();
                        intent.putExtra("filePath", editedPath);
                        // The "filename" extra is the text before the first dot of the edited
                        // file's name, plus "." and the extension of its path.
                        intent.putExtra("filename", editedFile.getName().split("\\.", 2)[0] + "." + FileNameUtils.getExtension(editedPath));
                        intent.putExtra("lattitude", latitude);
                        intent.putExtra("longitude", longitude);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        } else {
            // finish() is wrapped so that any exception it throws is printed rather than passed to
            // the caller.
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The window is made title-less before anything is shown. Storage and names are parsed before
     * the action is handled, because every launch method reads internalStorage, imageName and
     * videoName. If the extras are missing, or "action" is missing or unknown, nothing is launched
     * and the activity stays open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            prefStorage = SharedprefStorage.getInstance(this);
            dbHelper21 = ScmDBHelper.getInstance(this);
            appLanguage = prefStorage.getValue(ScmAppSettings.Keys.getLanguageKey());
        } catch (Exception e) {
			e.printStackTrace();
		}
        Bundle params = this.getIntent().getExtras();
        if (params != null) {
            try {
                // The value is compared ignoring case; anything other than "external" or
                // "internal" leaves the default of internal storage.
                String storagelocation = params.getString("storage"); //internal/external
                if (storagelocation != null && storagelocation.equalsIgnoreCase("external"))
                    internalStorage = false;
                if (storagelocation != null && storagelocation.equalsIgnoreCase("internal"))
                    internalStorage = true;

                String imgname = params.getString("imagename");
                String vdoname = params.getString("videoname");
                // An empty or missing name keeps "", so launchCamera and the gallery branch later
                // choose the name themselves.
                if (imgname != null && !imgname.equalsIgnoreCase(""))
                    imageName = imgname;
                if (vdoname != null && !vdoname.equalsIgnoreCase(""))
                    videoName = vdoname;

                if (storagelocation != null && storagelocation.equalsIgnoreCase("internal"))
                    internalStorage = true;

                String action = params.getString("action");
                // For the camera actions, checkAndRequestPermissions returns true when the storage
                // permissions are already held, and the launch happens at once. Otherwise the
                // holder's PermissionType lets onGranted start the same launch later.
                if (action != null && action.equalsIgnoreCase("camera")) {
                    if (checkAndRequestPermissions(CameraOperationActivity.this, ImageEditorUtils.getStoragePermissions(), CameraOperationActivity.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.PIC_IMAGE))) {
                        launchCamera();
                    }
                } else if (action != null && action.equalsIgnoreCase("video")) {
                    if (checkAndRequestPermissions(CameraOperationActivity.this, ImageEditorUtils.getStoragePermissions(), CameraOperationActivity.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.VIDEO_CAMERA))) {
                        launchVideoCamera();
                    }
                } else if (action != null && action.equalsIgnoreCase("gallery_photo")) {
                    // The gallery actions start without a permission check.
                    launchGalleryPhoto();
                } else if (action != null && action.equalsIgnoreCase("gallery_video")) {
                    launchGalleryVideo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the destination as filesDir + separator + file name + extension and returns its
     * absolute path, whether or not the copy succeeded. It returns null when the URI has no usable
     * file name.
     */
    public String copyToAppFiles(Context context, Uri uri, String extension) {
        String fileName = getFileNameFromUri(uri);
        if (!TextUtils.isEmpty(fileName)) {
            File internalFilesDir = context.getFilesDir();
            File copiedFile = new File(internalFilesDir + File.separator + fileName + extension);
            // A recording already in place (the camera wrote into the files directory) is kept: copying it onto itself empties it.
            if (!copiedFile.getAbsolutePath().equals(new File(String.valueOf(uri.getPath())).getAbsolutePath()))
                copyUriToFile(context, uri, copiedFile);
            return copiedFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * The thumbnail is found by the video's media id: getThumbnail with MINI_KIND has the system
     * generate one if none exists (its Bitmap is discarded), and the thumbnails table is then
     * queried by VIDEO_ID. If no row matches, it returns the video URI's path; if anything throws,
     * it returns null. A failed id lookup gives 0, so the query then selects "video_id = 0".
     */
    public String getVideoThumbnailPath(Uri myVideoPath1) {
        long _id = getMediaId(myVideoPath1);
        MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), _id, MediaStore.Video.Thumbnails.MINI_KIND,
                null);
        Cursor cursor = null;
        try {

            cursor = this.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataProjection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + _id, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                return cursor.getString(column_index);
            }
            return myVideoPath1.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void launchCamera() {
        try {
            // The output URI is created before launching, and if it is null nothing starts and the
            // activity stays open.
            // The photo is named now so the editor's copy and the returned file share the name.
            if (imageName.isEmpty()) imageName = String.valueOf(System.currentTimeMillis());
            // The photo target is created with a ".png" extension in the storage chosen in
            // onCreate.
            imageUri = ImageEditorUtils.createImageUri(this, imageName, ".png", internalStorage);
            if (imageUri != null) {
                Intent m_intent = new Intent("android.media.action.IMAGE_CAPTURE");
                m_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                grantUriPermissionToActivities(this, m_intent, imageUri);
                // setFlags replaces any flags already on the intent with
                // FLAG_ACTIVITY_NEW_DOCUMENT alone.
                m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivityForResult(m_intent, CAMERA_PIC_REQUEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchGalleryPhoto() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, GALLERY_PHOTO_PICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels come from the GlobalAccess cache when it exists, and otherwise from the database
     * config in the stored language. A null or empty label falls back to "Ok" or "Message". Any
     * exception is printed, and no dialog appears.
     */
    public void showMessageDialog(Context mContext, String msg) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String strOk = "";
            if (GlobalAccess.getInstance().getCache() != null)
                strOk = (String) GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.OK));
            else
                strOk = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.OK), SharedprefStorage
                                .getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getLanguageKey()));
            if (strOk == null)
                strOk = "";
            if (strOk.isEmpty())
                strOk = "Ok";

            String strtitle = "";
            if (GlobalAccess.getInstance().getCache() != null)
                strtitle = (String) GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.Message));
            else
                strtitle = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.Message), SharedprefStorage
                                .getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getLanguageKey()));
            if (strtitle == null)
                strtitle = "";
            if (strtitle.isEmpty())
                strtitle = "Message";

            // A null, empty or literal "null" message is replaced by the generic error text, and
            // the message is then parsed as HTML.
            if (msg == null || msg.equalsIgnoreCase("null") || msg.isEmpty())
                msg = ApiConstants.GENERIC_ERROR_MESSAGE;

            builder.setCustomTitle(Utils.createStyledTextView(this, strtitle));
            builder.setTitle(strtitle);
            builder.setMessage(Html.fromHtml(msg))
                    .setCancelable(false)
                    .setPositiveButton(strOk,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // OK dismisses the dialog and reopens the gallery picker, so
                                    // the user can pick again without leaving the activity.
                                    launchGalleryPhoto();
                                }

                            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
            // The text size is read from a dimension resource in pixels, so it is set with
            // COMPLEX_UNIT_PX to avoid scaling it twice.
            msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.edittext_font_size));
            msgTxt.setGravity(Gravity.CENTER_HORIZONTAL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records into a ".mp4" target named by videoName, which may be "". Unlike launchCamera, it
     * does not grant URI permissions or check the URI for null before starting capture.
     */
    public void launchVideoCamera() {
        try {
            videoUri = ImageEditorUtils.createImageFileUri(this, videoName, ".mp4", internalStorage);
            Intent cameraIntent = new Intent("android.media.action.VIDEO_CAPTURE");
            // "output" is the string value of MediaStore.EXTRA_OUTPUT, so the camera writes the
            // recording to videoUri.
            cameraIntent.putExtra("output", videoUri);
            startActivityForResult(cameraIntent, CAMERA_VIDEO_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchGalleryVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "video/*");
            startActivityForResult(intent, VIDEO_PICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
