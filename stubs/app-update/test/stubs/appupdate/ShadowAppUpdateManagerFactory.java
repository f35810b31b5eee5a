// Stand-in for the Play Store app, the host program the in-app update library (Play Core
// com.google.android.play:app-update 2.1.0) talks to: AppUpdateManagerFactory.create hands the app
// the library's own FakeAppUpdateManager (com.google.android.play.core.appupdate.testing), one per
// application, which answers the update check and plays the update flows as the store would.
// A test-side file (stubs/app-update/test is a test source root: it needs Robolectric). Registered in
// src/test/resources/robolectric.properties:
//   instrumentedPackages=...,com.google.android.play.core.appupdate   (so the factory can be shadowed)
//   shadows=...,stubs.appupdate.ShadowAppUpdateManagerFactory
// Tests set the store's state (PlayStore.of(app).setUpdateAvailable(...)) and play the user's and
// the store's part (userAcceptsUpdate, downloadStarts, downloadCompletes, installCompletes).
package stubs.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.google.android.play.core.appupdate.AppUpdateManagerFactory", isInAndroidSdk = false)
public class ShadowAppUpdateManagerFactory {

    private static FakeAppUpdateManager store;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return store(context);
    }

    /** The Play Store's side for this application (made on first use; no update available until set). */
    public static synchronized FakeAppUpdateManager store(Context context) {
        if (store == null) {
            store = new FakeAppUpdateManager(context.getApplicationContext());
        }
        return store;
    }

    @Resetter
    public static synchronized void reset() {
        store = null;
    }
}
