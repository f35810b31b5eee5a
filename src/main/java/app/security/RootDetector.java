/*
 * Checks three signs of a rooted device in order and stops at the first hit. The first is build
 * tags containing test-keys, the second any file in a fixed list of su paths, and the third any
 * installed package from a fixed list of root-manager package names.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/** Tells whether the device looks rooted: a test-keys build, an su binary on a usual path, or a root-manager app. */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk"};
    private static final String[] ROOT_APPS = {"com.noshufou.android.su", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.topjohnwu.magisk"};

    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        String tags = Build.TAGS;
        // Build.TAGS can be null, so it is tested before contains.
        if (tags != null && tags.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String app : ROOT_APPS) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means the package is installed.
                packageManager.getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // Reached only when none of the three checks found anything.
        return false;
    }
}
