/*
 * Opens the theme list from the side drawer's account section and taps the second theme. It then
 * checks that the choice is stored as a colour in shared preferences, marked in the list and
 * applied to the status bar, and that it still holds after leaving and reopening the list.
 * openThemes is the only path to the list, and on the way it checks the host activity and the
 * title.
 */
package com.solsavo.scm_mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 9, job 1, tab 1: the settings host's theme list, from the side drawer's account section. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThemeTabTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Each call starts by clicking from the current screen, so after back the drawer must be
     * reachable again for the second call to work.
     */
    private ListView openThemes() {
        app.click("menu_button");
        app.click("footer_line1_lnlt");
        app.click("theme_lnlt");
        assertEquals(Settings_Drawer_Activity.class, app.current().getClass());
        assertEquals("Theme", ((TextView) app.view("titleText")).getText().toString());
        return (ListView) app.view("theme_listview");
    }

    /**
     * getChildAt indexes the on-screen children, which equal adapter positions only while the list
     * is unscrolled.
     */
    private static boolean checked(ListView list, int row) {
        return ((RadioButton) list.getChildAt(row).findViewById(R.id.custom_gt_tou_db2_cb)).isChecked();
    }

    @Test
    public void aTappedThemeBecomesTheAppsThemeColour() {
        ListView themes = openThemes();
        assertEquals("Black Theme", themes.getAdapter().getItem(0));
        assertEquals("Blue Theme", themes.getAdapter().getItem(1));
        // Neither theme starts checked, so any checked state after the tap comes from the click.
        assertFalse(checked(themes, 0) || checked(themes, 1));

        // Clicks row 1, the Blue Theme, through the list's item-click listener rather than by
        // touching its radio button.
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        app.settle();
        // What is stored is the colour string, not the theme's name.
        assertEquals("#1E6FB8", SettingsSteps.prefs(app).getValue(ScmAppSettings.utilities.getThemeColorKey()));
        assertTrue(checked(themes, 1) && !checked(themes, 0));
        // parseColor turns that string into the ARGB int the window holds, so both sides compare
        // as ints.
        assertEquals(Color.parseColor("#1E6FB8"), app.current().getWindow().getStatusBarColor());

        // the screens opened next take the theme's colour, and the list shows the choice again
        app.back();
        themes = openThemes();
        assertEquals(Color.parseColor("#1E6FB8"), app.current().getWindow().getStatusBarColor());
        assertTrue(checked(themes, 1));
    }
}
