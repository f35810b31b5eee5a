/*
 * Base activity that requests runtime permissions and sorts the result into granted, denied or
 * never-ask-again before reporting it to a PermissionCallback. checkAndRequestPermissions stores
 * the callback and FragmentCallbackHolder in fields, asks only for permissions not yet held and
 * uses request code 101. onRequestPermissionsResult handles only that code and hands the stored
 * holder back to the matching callback method. The fields are shared by all requests, so a second
 * request made before the first result arrives replaces the first one's callback. For
 * never-ask-again it offers a dialog that can open the app's system settings page.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity {
    /**
     * Set in onCreate; addUngrantedPermission checks grants against it, so requests must come
     * after onCreate.
     */
    Activity activity;
    PermissionCallback callback;

    public enum PermissionType {
        MAP_TYPE,
        IMAGE_TYPE,
        SPLASH_TYPE,
        CALL_TYPE,
        PIC_IMAGE,
        VIDEO_GALLERY,
        IAMGE_GALLERY,
        VIDEO_CAMERA,
        Current_LoCATION,
        EV_CURRENT,
        Footprint,
        PAYMENT,
        OUTAGE_CURRENT,
        OUTAGE_PLANNED,
        CURRENT_OUTAGE_ERROR,
        PLANNED_OUTAGE_ERROR,
        USAGE_GREEN_BUTTON,
        LOCATION_PERMISSION,
        FILE_STORE_PERMISSION,
        PUSH_NOTIF_PERMISSION
    }

    /**
     * Requests the given permissions that are not granted yet.
     * Returns true if all of them are already granted.
     */
    public boolean checkAndRequestPermissions(Activity context, String[] permissions,
                                              PermissionCallback callback, String msg, FragmentCallbackHolder request) {

        this.request = request;
        this.callback = callback;

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String permission : permissions) {
            addUngrantedPermission(listPermissionsNeeded, permission);
        }

        // Returns true with no callback when everything is already held, so callers proceed on
        // their own; on false the outcome arrives later through onRequestPermissionsResult.
        if (listPermissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    101);
            return false;
        }
        return true;
    }

    /**
     * Adds ungranted permissions to the list
     */
    private boolean addUngrantedPermission(List<String> list, String permission) {
        if (ContextCompat.checkSelfPermission(activity,permission)
                != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            // The return value is ignored by checkAndRequestPermissions, so every ungranted
            // permission is requested whether or not a rationale would be shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }


    FragmentCallbackHolder request;

    public String message = "You need to allow this permissions.";

    public void showSettingsDialog(String title,
                                   DialogInterface.OnClickListener oncallback,
                                   DialogInterface.OnClickListener onNevercall, Context context, String
                                           btn_ok, String btn_cancel, boolean cancelable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton(btn_ok, oncallback);
        // Back presses and outside taps never close the dialog; cancelable only decides whether
        // the negative button is added.
        alertDialog.setCancelable(false);
        if (cancelable)
            alertDialog.setNegativeButton(btn_cancel, onNevercall);
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        if (requestCode == 101) {
            //  group == 1 → allowed
            //  group == 2 → denied but can ask again
            //  group == 3 → never ask again
            int group = 1;
            boolean two_prmtn_arc_scr = false;
            // On API 34 and above, if the request included the IntentKeys visual-media permission
            // and the ScmAppSettings one is now granted, the whole result counts as allowed
            // without checking the rest.
            if (Build.VERSION.SDK_INT >= 34) {
                List<String> permissionList = Arrays.asList(permissions);
                if (permissionList.contains(IntentKeys.utilities.getReadMediaVisualPermission())) {
                     two_prmtn_arc_scr = ContextCompat.checkSelfPermission(this, ScmAppSettings.utilities.getReadMediaVisualPermission()) == PackageManager.PERMISSION_GRANTED;
                }
            }

            if (two_prmtn_arc_scr){
                group = 1;
            }else {
                // Stops at the first permission not held and reads the current grant state rather
                // than grantResults: a rationale still available means denied, none means never
                // ask again. Example: CAMERA granted and LOCATION refused with a rationale gives
                // group 2 and onDenied.
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        AppLog.error("denied", permission);
                        group = 2;
                        break;
                    } else if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        AppLog.error("set to never ask again", permission);
                        group = 3;
                        break;
                    } else {
                        AppLog.error("allowed", permission);
                    }
                }
            }
            if (group == 1) {
                callback.onGranted(request);
            } else if (group == 2) {
                callback.onDenied(request);
            } else if (group == 3) {
                    // Both buttons report onNeverAskAgain; Open Settings also launches the app's
                    // details page in system settings with request code 1005, and a missing
                    // settings screen shows a toast instead.
                    showSettingsDialog("You need to allow permission. Open Setting Page", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                callback.onNeverAskAgain(request);
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName())
                                );
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 1005);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, "Activity Not Found Exception", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onNeverAskAgain(request);
                        }
                    }, activity, "Open Settings", "Close", true);
            }
            // Only reached for request code 101; other codes skip the superclass call.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
