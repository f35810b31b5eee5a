package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 9, job 1: the settings tab host opens the tab each drawer row asks for, with its title. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTabsTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the drawer's account section, taps the row, and checks the tab host shows the tab's screen and title. */
    private void opens(String row, String fragmentTag, String title) {
        app.click("menu_button");
        app.click("footer_line1_lnlt");
        app.click(row);
        assertEquals(row, Settings_Drawer_Activity.class, app.current().getClass());
        assertNotNull(row, ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag(fragmentTag));
        assertTrue(app.screenText(), app.screenText().contains("titleText: " + title));
        app.back();
    }

    @Test
    public void eachAccountRowOpensItsTab() {
        opens("changepassword_lnlt", "changepassword_fragement", "Change password");
        opens("changeUserId_lnlt", "sideDrawer_changeUserName_fragment", "Change user ID");
        opens("myaccount_lnlt", "property_detail_fragement", "My Properties");
    }
}
