/*
 * Checks the dashboard's side drawer: each row opens its screen, the Touch ID switch turns on
 * fingerprint sign-in after a confirmed dialog and a successful touch, and log out returns to
 * login. Each test creates its own driver, because the fingerprint test has to grant the
 * permission and set up the fake sensor before the app starts and signs in. rowOpens does not
 * follow the navigation; it reads the next intent the application was asked to start, so one test
 * can check many rows in turn from the dashboard.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import com.solsavo.scm_mobile.sidedrawer.rate.controller.UsageRate_Screen;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Issue 8, job 5: the side drawer on the dashboard: its rows open their screens, the Touch ID switch, and log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SideDrawerTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the drawer, taps a row, and gives back the screen the app asks for when the drawer has closed. */
    private Intent rowOpens(String row) {
        app.click("menu_button");
        app.view(row).performClick();
        // Advancing the paused main looper 300 ms of fake time runs the start that the settings
        // row queues 200 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Each call takes one intent off the application's queue of started activities, so
        // consecutive rows each see their own intent; null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
        // LinkedHashMap keeps insertion order, so rows are tapped in the order listed.
        Map<String, Class<?>> rows = new LinkedHashMap<>();
        rows.put("billing_lnlt", Billing_Screen.class);
        rows.put("usage_lnlt", UsageMainScreenActivity.class);
        rows.put("outages_lnlt", OutageActivity.class);
        rows.put("rate_lnlt", UsageRate_Screen.class);
        rows.put("changepassword_lnlt", Settings_Drawer_Activity.class);
        rows.put("tnc_lnlt", TermsAndCondition_Screen.class);
        rows.put("setting_lnlt", Setting_Activity.class); // queued 200 ms after the tap, before the drawer has closed
        for (Map.Entry<String, Class<?>> row : rows.entrySet()) {
            Intent opened = rowOpens(row.getKey());
            assertNotNull(row.getKey(), opened);
            // Compares only the target activity's class name, not the intent's extras.
            assertEquals(row.getKey(), row.getValue().getName(), opened.getComponent().getClassName());
        }
        // the drawer's "my properties" row shows because this user has two accounts; it opens the properties tab
        Intent properties = rowOpens("myaccount_lnlt");
        // The properties row asks the settings host for tab 5; 0 is the default returned when the
        // extra is absent, so a missing extra fails the check.
        assertEquals(5, properties.getIntExtra("settingtab", 0));
    }

    @Test
    public void touchIdSwitchEnrolsFingerprintSignInAfterAConfirmedTouch() {
        // Granted before the app starts so that the fingerprint permission is already in place
        // when the app checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        app = AppDriver.start();
        ShadowFingerprintManager sensor = Shadow.extract(app.current().getSystemService(FingerprintManager.class));
        // The fake sensor reports hardware and one enrolled fingerprint, and is set up before
        // sign-in so the screens that follow see a usable sensor.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        app.signIn("jsmith", "Sunny#2024");
        SharedprefStorage prefs = SharedprefStorage.getInstance(app.current());
        // Starts with touch sign-in turned off, so flipping the switch is an enrolment.
        prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), false);

        app.click("menu_button");
        app.click("touch_switch");
        // "Do you want to sign in with your fingerprint from now on?" -> Yes, then the finger
        assertTrue(app.screenText(), app.screenText().contains("sign in with your fingerprint"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles after Yes so that the fingerprint prompt is listening before the fake touch
        // arrives.
        app.settle();
        sensor.authenticationSucceeds();
        app.settle();
        // Both the sign-in flag and its settings counterpart must end up true.
        assertTrue(prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey()));
        assertTrue(prefs.getBoolean(ScmAppSettings.utilities.getSettingsTouchEnabledKey()));
    }

    @Test
    public void logOutFromTheDrawerReturnsToTheLoginScreen() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        app.click("logout_lnlt");
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        // Besides returning to login, log out has to drop the login token held by GlobalAccess.
        assertFalse(com.solsavo.scm_mobile.utilities.GlobalAccess.getInstance().hasLoginToken());
    }
}
