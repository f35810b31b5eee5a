/*
 * Checks that a recognised fingerprint signs the user in, lands on the dashboard, and stores the
 * flag that turns fingerprint sign-in on. Robolectric's ShadowFingerprintManager plays the sensor.
 * The test marks the hardware as present with one enrolled fingerprint, fills in the user and
 * password fields, clicks the control that starts authentication, and then makes that pending
 * authentication succeed.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.fingerprint.FingerprintManager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint sign-in and enrolment; Robolectric's fingerprint shadow is the device's sensor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FingerprintSignInTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aRecognisedFingerSignsInAndEnrolsFingerprintSignIn() {
        // Granted before the app starts, so the permission is already in place when the login
        // screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        app = AppDriver.start();
        FingerprintManager manager = app.current().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(manager);
        // The hardware and the enrolled fingerprint are set before the click that starts
        // authentication.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        app.type("id_7f08034a", "jsmith");
        app.type("id_7f08034c", "Sunny#2024");
        app.click("id_7f080720");
        // Answers the callback from the authenticate call that the click made, so it must come
        // after that click. The settle then runs the app's reaction.
        sensor.authenticationSucceeds();
        app.settle();

        assertEquals(SCMUtils.getDashboardClass(app.current()), app.current().getClass());
        // The touch-enabled flag in the preference store is the enrolment being checked.
        assertTrue(SharedprefStorage.getInstance(app.current()).getBoolean(ScmAppSettings.utilities.getTouchEnabledKey()));
    }
}
