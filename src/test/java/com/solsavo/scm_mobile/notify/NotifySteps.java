package com.solsavo.scm_mobile.notify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

/** What a user does on the notification screens: sign in, open the centre or the settings, tap a text. */
final class NotifySteps {
    private NotifySteps() {
    }

    /** Starts the app, signs in as jsmith and opens the notification centre from its dashboard tile. */
    static AppDriver notificationCentre() {
        AppDriver app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Notifications");
        return app;
    }

    /** Starts the app, signs in as jsmith and opens Notification preferences from the side menu's Account group. */
    static AppDriver notificationPreferences() {
        AppDriver app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        openPreferences(app);
        return app;
    }

    /** From a screen with the side menu: Notification preferences in its Account group (opened when closed). */
    static void openPreferences(AppDriver app) {
        app.click("menu_button");
        if (!shows(app, "Notification preferences")) {
            tap(app, "Account");
        }
        tap(app, "Notification preferences");
    }

    /**
     * Hands the result a finished screen set (CameraOperationActivity...) back to the screen that
     * started it for a result, as the system does when the caller comes back on top.
     */
    static void returnResult(AppDriver app, Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
        int code = org.robolectric.Shadows.shadowOf(finished).getResultCode();
        Intent data = org.robolectric.Shadows.shadowOf(finished).getResultIntent();
        app.back();
        org.robolectric.Shadows.shadowOf(caller).receiveResult(asked.intent, code, data);
        app.settle();
    }

    /** Lets the app run until the condition holds (background work such as an upload), 20 s at most. */
    static void await(AppDriver app, java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            app.settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain on\n" + app.screenText());
        }
    }

    /** Types into the field one key at a time, as a keyboard does (the app's watchers see each key). */
    static void keys(AppDriver app, android.widget.EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        app.settle();
    }

    /** The shown text view whose text is this one (trimmed), else the first that starts with it, on top of the screen. */
    static TextView text(AppDriver app, String text) {
        TextView found = find(app.top(), text, true);
        if (found == null) {
            found = find(app.top(), text, false);
        }
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\" on\n" + app.screenText());
        }
        return found;
    }

    /** Whether a shown text starts with this one. */
    static boolean shows(AppDriver app, String text) {
        return find(app.top(), text, false) != null;
    }

    /** Taps the text: the nearest view around it that reacts to taps. */
    static void tap(AppDriver app, String text) {
        View v = text(app, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    private static TextView find(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString().trim();
            if (exact ? shown.equals(text) : shown.startsWith(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
