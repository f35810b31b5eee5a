package com.solsavo.scm_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.scm_mobile.login.controller.Splash_Screen;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.StubServer;

/**
 * Runs the app as a user meets it: the stand-in server, then Splash_Screen under Robolectric, following every
 * activity the app starts. Used by the start command (Launch) and by the tests.
 */
public final class AppDriver {
    public final StubServer server;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    private AppDriver(StubServer server) {
        this.server = server;
    }

    /** Starts the stand-in server, points the app's base-URL setting at it, and launches the splash screen. */
    public static AppDriver start() {
        return start(StubServer.start());
    }

    public static AppDriver start(StubServer server) {
        resetAppStatics();
        stubs.keystore.FakeAndroidKeyStore.install();
        // a device creates the manifest's content providers at start; Robolectric doesn't (Picasso needs its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.solsavo.scm_mobile.com.squareup.picasso");
        ScmAppSettings.setServerRoot(server.baseUrl());
        AppDriver app = new AppDriver(server);
        app.open(Robolectric.buildActivity(Splash_Screen.class).setup());
        // a cold start (first replies in a new JVM, under load) may pause longer than settle's quiet time: wait for the splash to move on
        long deadline = System.currentTimeMillis() + 30_000;
        do {
            app.settle();
        } while (app.current() instanceof Splash_Screen && topDialog() == null && System.currentTimeMillis() < deadline);
        return app;
    }

    /** App singletons outlive a Robolectric test's application; a new app starts without them. */
    static void resetAppStatics() {
        String[][] fields = {{"com.solsavo.room.db.ScmDBHelper", "instance"},
                {"com.solsavo.scm_mobile.utilities.LoadingDialog", "instance"},
                {"com.solsavo.scm_mobile.utilities.LoadingDialog", "dbHelper"},
                {"com.solsavo.scm_mobile.utilities.SharedprefStorage", "instance"},
                {"com.solsavo.scm_mobile.utilities.LocationHelper", "instance"},
                // the dashboards register their account-changed receivers here: a new app starts without the old ones
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
        for (String[] f : fields) {
            try {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // values a new process computes again: this test's device storage, no water-waste topics yet (maps)
        com.solsavo.scm_mobile.imageedit.ImageEditorUtils.storageDirectory = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM) + "/EditedImages/";
        app.location.LocationFragment.topicList = new java.util.ArrayList();
        app.location.LocationFragment.topicStore = new com.solsavo.scm_mobile.utilities.CodeMap();
        // each screen installs a crash handler over the one before (BaseActivity, issue 26): a new process has the JVM's own
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            while (handler != null && handler.getClass().getName().equals("crash.CrashHandler")) {
                java.lang.reflect.Field previous = handler.getClass().getDeclaredField("previousHandler");
                previous.setAccessible(true);
                handler = (Thread.UncaughtExceptionHandler) previous.get(handler);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void open(ActivityController<? extends Activity> controller) {
        screens.push(controller);
    }

    public Activity current() {
        return screens.peek().get();
    }

    /** Lets the main looper (its clock moving on with real time) and the network replies run until the screen and the server stop changing (10 s at most). */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10_000;
        long serverActivity = server.activity();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // short delays (menu slides, debounces) run too
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            long nowActivity = server.activity();
            if (next != null) {
                startScreen(next);
                quietSince = System.currentTimeMillis();
            } else if (nowActivity < 0 || nowActivity != serverActivity) { // the server is still answering
                serverActivity = nowActivity;
                quietSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startScreen(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("(the app asked to open " + intent + ", which isn't an app screen)");
            return;
        }
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
        }
        if (!screens.isEmpty()) {
            screens.peek().pause(); // the screen below goes to the background, as on a device
        }
        open(Robolectric.buildActivity(cls, intent).setup());
    }

    /** The window a user sees on top: the showing dialog, else the current screen. */
    public View top() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View v = id == 0 ? null : top().findViewById(id);
        if (v == null && id != 0) {
            v = current().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on this screen");
        }
        return v;
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** Signs in on the login screen (user id, password, Sign In) and lets the next screen open. */
    public AppDriver signIn(String user, String password) {
        type("id_7f08034a", user);
        type("id_7f08034c", password);
        click("id_7f0808ba");
        return this;
    }

    /** The last dialog opened that still shows (a hidden loading dialog may have opened after it). */
    public static Dialog topDialog() {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.dismiss();
        } else {
            current().onBackPressed();
            if (current().isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
            }
        }
        settle();
    }

    /** What the screen shows: each visible text with its view's id name. */
    public String screenText() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + " ==\n");
        collect(top(), out);
        return out.toString();
    }

    private void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.trim().isEmpty()) {
                out.append(idName(v)).append(": ").append(text.trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    public void shot(String file) throws IOException {
        View root = top();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        server.stop();
    }
}
