/*
 * Drives the settings screen for a signed-in user on the modern dashboard, and checks that
 * choosing a language or a graph view mode is stored in shared preferences and shown on screen.
 * The setup stores the modern UI flag before signing in, opens the dashboard's settings row and
 * asserts that the settings activity is current. withText walks the view tree for a shown label
 * with an exact text, and tapRow clicks that label's parent to open a sub-screen by its title.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 9, job 2: the settings screen (reached from the modern dashboard's Settings row): language and graph view mode. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {
    /**
     * Created in start and stopped in stop, so each test runs against its own app.
     */
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        // The flag is stored before signIn so that the dashboard opened by sign-in already offers
        // moredash_settings_row.
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        app.click("moredash_settings_row");
        // Fails in setup if the row led elsewhere, so each test can assume it starts on the
        // settings activity.
        assertEquals(Setting_Activity.class, app.current().getClass());
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The shown view whose text is exactly this, else null. */
    static View withText(View root, String text) {
        // isShown is false when this view or any ancestor is not visible, so labels inside hidden
        // sections are not matched.
        if (!root.isShown()) {
            return null;
        }
        // Matches the whole text only: a title "Language" does not match a label reading
        // "Language: ES".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // Searches depth first in child order and returns the first match, so of two shown labels
        // with the same text the earlier one in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf that is not a matching TextView, or for a group in which no child
        // matched.
        return null;
    }

    /** Taps the settings row titled so (the row is the title's parent). */
    private void tapRow(String title) {
        // Starts from the window's decor view, so labels anywhere in the current activity's window
        // can be found.
        View label = withText(app.current().getWindow().getDecorView(), title);
        assertNotNull(title + " not on " + app.screenText(), label);
        ((View) label.getParent()).performClick();
        // Lets the click's follow-up work run before the caller looks at the next screen.
        app.settle();
    }

    @Test
    public void aLanguageChosenInSettingsBecomesTheAppsLanguage() {
        tapRow("Language");
        ListView languages = (ListView) app.view("language_list");
        ListAdapter rows = languages.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Picks the row whose dataset has language code ES and clicks it through the list's
            // item-click path, with a row view built for it and both position and id set to i.
            if (((Setting_Laguage_Dataset) rows.getItem(i)).getLanguageCode().equals("ES")) {
                languages.performItemClick(rows.getView(i, null, languages), i, i);
            }
        }
        app.settle();
        // The choice is checked where it is stored, under the language-code key, and not only on
        // screen.
        assertEquals("ES", SharedprefStorage.getInstance(app.current()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        // the settings root shows the new language, and the next screen speaks it
        assertTrue(app.screenText(), app.screenText().contains("ES"));
        app.click("menu_icon");
        assertTrue(app.screenText(), app.screenText().contains("Facturación"));
    }

    @Test
    public void theChosenGraphViewIsStoredAndShownAgain() {
        tapRow("Graph view");
        // The graph-only row stores the mode as the text "Graph only" under the landscape-graph
        // key, and that same text must then show on screen.
        app.click("sets_viewmode_graphview_ll");
        assertEquals("Graph only", SharedprefStorage.getInstance(app.current()).getValue(ScmAppSettings.utilities.getLandscapeGraphKey()));
        assertTrue(app.screenText(), app.screenText().contains("Graph only"));
        // opening the screen again shows the stored choice
        tapRow("Graph view");
        assertTrue(((RadioButton) app.view("sets_viewmode_graphview_radiobtn")).isChecked());
    }
}
