package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

/**
 * Whether the app may post notifications. Before Android 13 no runtime permission is needed for
 * that, so it counts as granted.
 */
public final class PermissionChecker {

    public static final PermissionChecker instance = new PermissionChecker();

    private PermissionChecker() {
    }

    public boolean isGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < 33) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity,
                ScmAppSettings.utilities.getPostNotificationsPermission()) == PackageManager.PERMISSION_GRANTED;
    }
}
