package com.solsavo.scm_mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

/** How a user reaches the settings screen (modern dashboard's Settings row) and taps its rows. */
final class SettingsSteps {

    private SettingsSteps() {
    }

    /** Starts the app, signs in on the modern dashboard and opens Settings. */
    static AppDriver openSettings() {
        AppDriver app = AppDriver.start();
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        app.click("moredash_settings_row");
        assertEquals(Setting_Activity.class, app.current().getClass());
        return app;
    }

    /** The shown view whose text is exactly this, else null. */
    static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The settings row titled so: its title and value are the row's two texts. */
    static ViewGroup row(AppDriver app, String title) {
        View label = withText(app.current().getWindow().getDecorView(), title);
        assertNotNull(title + " not on " + app.screenText(), label);
        return (ViewGroup) label.getParent();
    }

    /** The value a settings row shows under its title. */
    static String rowValue(AppDriver app, String title) {
        return ((TextView) row(app, title).getChildAt(1)).getText().toString();
    }

    static void tapRow(AppDriver app, String title) {
        row(app, title).performClick();
        app.settle();
    }

    static SharedprefStorage prefs(AppDriver app) {
        return SharedprefStorage.getInstance(app.current());
    }
}
