/*
 * Loads an image named by the launching intent as the background of an ImageEditView, lets the
 * user draw on it with undo, redo and clear, and saves the result before returning a Uri to the
 * caller. onCreate reads the extras, works out filePath and the extension-less fileName from
 * MediaStore or from the Uri path, then starts BitmapLoadTask to decode the picture. Save runs
 * saveEditedImage on a worker thread once permissions pass, or from onGranted after a permission
 * prompt. ImageEditView reports back through saveListener, and returnResult builds the result
 * intent and finishes.
 */
package com.solsavo.scm_mobile.imageedit;

import app.base.BaseActivity;
import fileutils.FileNames;
import app.util.AppLog;
import app.media.FileCache;
import app.media.UriCallback;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PermissionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageEditingActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {

    private ImageEditView imageEditView;
    private Uri imageUri;
    /**
     * filePath is the full path of the source image and fileName is its name without the last
     * extension; both are set in onCreate and read by the save path.
     */
    private String extension = "", filePath, fileName;
    /**
     * Comes from the "image_storage_location" extra. When true, returnResult looks for the saved
     * file next to the original rather than in ImageEditorUtils.storageDirectory.
     */
    private boolean savedToStorage;

    GlobalAccess globalAccess24;
    String nameFromGallery = "";
    /**
     * Set in onCreate: false when picture_by is "camera" and true for any other value.
     */
    Boolean fromGallery = false;

    /**
     * Called from the save worker thread in onClick or from onGranted. The outcome arrives later
     * through saveListener.
     */
    private void saveEditedImage() {

        imageEditView.saveImage(this, savedToStorage, filePath, fileName, nameFromGallery, fromGallery, saveListener);

    }

    /**
     * Only the status is forwarded; the Uri reported by the save is ignored, and returnResult
     * rebuilds one from filePath and fileName.
     */
    private UriCallback saveListener = (status, savedUri) -> returnResult(status);

    /**
     * On a false status only the progress dialog is hidden and the activity stays open. On success
     * a camera picture gets its original imageuri back, and any other picture gets a content Uri
     * for the saved file.
     */
    private void returnResult(boolean status) {
        ImageEditorUtils.hideProgress();
        if (status) {
            Intent intent = new Intent();
            if (getIntent().getExtras().getString("picture_by").equalsIgnoreCase("camera")) {
                intent.putExtra("imageuri", getIntent().getExtras().getString("imageuri"));
            } else {
                // The extension is matched anywhere in the path in this order, e.g. "/x/a.png"
                // gives ".png", "/x/a.jpeg" gives ".jpeg", and "/x/a.jpg" or "/x/a.webp" fall
                // through to ".jpg".
                if (filePath.contains(".png")) {
                    extension = ".png";
                } else if (filePath.contains(".jpeg")) {
                    extension = ".jpeg";
                } else {
                    extension = ".jpg";
                }
                try {
                    FileCache cache = new FileCache(this);
                    cache.getImageFile(this, fileName);
                    AppLog.debug("ImageEditingActivity", "Test : " + filePath);
                    if (savedToStorage) {
                        AppLog.debug("ImageEditingActivity", "check for saved path trueeeeeee");
                        // Rebuilds the path in the original folder, e.g. filePath
                        // "/sdcard/Pics/a.png" with fileName "a" gives "/sdcard/Pics/a.png". If no
                        // such file exists, getImageContentUri returns null, toString throws, and
                        // the catch below leaves the intent without an imageuri extra.
                        intent.putExtra("imageuri", ImageEditorUtils.getImageContentUri(this, new File(filePath.substring(0, filePath.lastIndexOf("/")) + "/" + fileName + extension))
                                .toString());
                    } else {
                        AppLog.debug("ImageEditingActivity", "check for saved path falseeeeeeeeee == " + fileName);
                        // The unsaved-in-place case looks in ImageEditorUtils.storageDirectory, so
                        // a timestamp fileName set in onClick becomes e.g.
                        // ".../EditedImages/1700000000000.jpg".
                        String url = ImageEditorUtils.getImageContentUri(this, new File(ImageEditorUtils.storageDirectory + fileName + extension)).toString();
                        AppLog.error("ImageEditingActivity:URI", url+"");
                        intent.putExtra("imageuri", url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug("ImageEditingActivity", "Error  = === " + e.getMessage());
                }
            }

            // These extras are added even when building imageuri failed above, so the caller
            // always receives picture_by and the storage flag.
            intent.putExtra("image_storage_location", savedToStorage);
            intent.putExtra("picture_by", getIntent().getExtras().getString("picture_by"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onGranted(FragmentCallbackHolder frg) {

        saveEditedImage();
    }

    @Override
    public void onDenied(FragmentCallbackHolder frg) {
        ImageEditorUtils.hideProgress();
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder frg) {
        ImageEditorUtils.hideProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (imageUri != null) {
                imageUri = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.cancelButton) {
                imageEditView.undo();
            } else if (v.getId() == R.id.clearButton) {
                imageEditView.redo();
            } else if (v.getId() == R.id.newButton) {
                imageEditView.clearStrokes();
            } else if (v.getId() == R.id.saveButton) {

                // For a gallery image not saved in place, an existing file at filePath makes the
                // edited copy take a millisecond-timestamp name instead of the original base name.
                if (fromGallery && !savedToStorage && new File(filePath).exists())
                    fileName = "" + System.currentTimeMillis();

                // getLegacyPermissions is empty on Android 10 and above. When the check returns
                // true the save starts here; otherwise this method does nothing more, and
                // onGranted is the callback that calls saveEditedImage.
                if (checkAndRequestPermissions(this, ImageEditorUtils.getLegacyPermissions(), this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.PIC_IMAGE))) {

                    // The no-argument Handler binds to the looper of the thread running onClick,
                    // the UI thread, so hideLoading runs there once the worker posts its message.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            LoadingDialog.hideLoading();
                        }
                    };
                    LoadingDialog.showLoading(this);
                    // The dialog is dismissed as soon as saveEditedImage returns on this thread.
                    // returnResult also hides progress when the save reports back.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            saveEditedImage();
                            handler.sendEmptyMessage(0);
                        }
                    };
                    thread.start();
                }
            } else if (v.getId() == R.id.cancelButton_1) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit);
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.editLayout);
        try {
            imageEditView = new ImageEditView(this);
            linearLayout1.addView(imageEditView);

            globalAccess24 = (GlobalAccess) getApplicationContext();
            Button undoBtn = (Button) findViewById(R.id.cancelButton);
            Button redoBtn = (Button) findViewById(R.id.clearButton);
            Button clearBtn = (Button) findViewById(R.id.newButton);
            Button saveBtn = (Button) findViewById(R.id.saveButton);
            Button closeBtn = (Button) findViewById(R.id.cancelButton_1);

            undoBtn.setOnClickListener(this);
            redoBtn.setOnClickListener(this);
            clearBtn.setOnClickListener(this);
            saveBtn.setOnClickListener(this);
            closeBtn.setOnClickListener(this);

            savedToStorage = getIntent().getExtras().getBoolean("image_storage_location");
            imageUri = Uri.parse(getIntent().getExtras().getString("imageuri"));
            nameFromGallery = getIntent().getExtras().getString("image_namefromgallery");

            View baseView = findViewById(android.R.id.content);
            globalAccess24.translateViews((ViewGroup) baseView);

            AppLog.debug("ImageEditingActivity", "Location Status : " + savedToStorage);

            AppLog.debug("ImageEditingActivity", "Data ======== " + imageUri.getPath());

            // Both branches resolve the path the same way and differ only in fromGallery.
            if (getIntent().getExtras().getString("picture_by").equalsIgnoreCase("camera")) {
                fromGallery = false;
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // A null cursor makes getString throw, which sends control to the catch that
                    // falls back to the Uri path.
                    cursor = getContentResolver().query(imageUri, proj, null, null, null);
                    if (cursor != null)
                        cursor.moveToFirst();

                    filePath = cursor.getString(cursor.getColumnIndex(proj[0]));

                    AppLog.debug("ImageEditingActivity", "File name tryyy=" + new File(filePath).getName());
                    // Keeps the text before the last dot, e.g. "IMG_1.edit.jpg" gives
                    // "IMG_1.edit". A name with no dot makes lastIndexOf return -1, substring
                    // throws, and the outer catch skips loadBackgroundImage.
                    fileName = FileNames.getName(filePath).substring(0, FileNames.getName(filePath).lastIndexOf("."));
                } catch (Exception e) {
                    filePath = imageUri.getPath().toString();
                    AppLog.debug("ImageEditingActivity", "File name catchhh=" + new File(filePath).getName());
                    fileName = FileNames.getName(filePath).substring(0, FileNames.getName(filePath).lastIndexOf("."));
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } else {
                fromGallery = true;
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(imageUri, proj, null, null, null);
                    if (cursor != null)
                        cursor.moveToFirst();

                    filePath = cursor.getString(cursor.getColumnIndex(proj[0]));

                    AppLog.debug("ImageEditingActivity", "File name tryyy=" + new File(filePath).getName());
                    fileName = FileNames.getName(filePath).substring(0, FileNames.getName(filePath).lastIndexOf("."));
                } catch (Exception e) {
                    filePath = imageUri.getPath().toString();
                    AppLog.debug("ImageEditingActivity", "File name catchhh=" + new File(filePath).getName());
                    fileName = FileNames.getName(filePath).substring(0, FileNames.getName(filePath).lastIndexOf("."));
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }

            loadBackgroundImage(imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty Uri loads nothing and shows no progress. Otherwise the progress shown here
     * is hidden by showLoadedImage.
     */
    protected void loadBackgroundImage(Uri imageUri2) {
        try {
            if (imageUri2 != null && imageUri2.toString().length() >= 1) {
                ImageEditorUtils.showProgress(this);
                new BitmapLoadTask()
                        .execute(imageUri2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so ImageEditView is touched only before and after decoding.
     */
    class BitmapLoadTask extends AsyncTask<Uri, Integer, Bitmap> {
        protected Bitmap doInBackground(Uri... imageUri) {
            return decodeFromUri(imageUri);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            imageEditView.releaseBackup();
        }

        protected void onPostExecute(Bitmap bitmap) {
            showLoadedImage(bitmap);
        }

        /**
         * Decodes the image at full size with no sampling. A missing file, a read error, or data
         * BitmapFactory cannot decode all yield null.
         */
        protected Bitmap decodeFromUri(Uri... imageUri) {
            try {
                InputStream stream = getApplicationContext().getContentResolver().openInputStream(imageUri[0]);

                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null bitmap keeps the current background, but strokes are still cleared and the
         * progress dialog is still hidden.
         */
        protected void showLoadedImage(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                if (bitmap != null) {
                    imageEditView.setBgImage(bitmap);
                    imageEditView.invalidate();
                }
                imageEditView.clearStrokes();
                imageEditView.invalidate();
                ImageEditorUtils.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
