/*
 * Checks the contact hub reached before sign-in and the connect-with-us options reached from a
 * form, under Robolectric with a paused main looper. start() opens the hub on a fresh driver
 * without signing in, and each test moves on from there, checking the screen class or its visible
 * text at each step.
 */
package com.solsavo.scm_mobile.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.MellaVexActivity;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.activity.WebView_Activity;
import com.solsavo.scm_mobile.login.controller.PreContactUsActivity;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 13 job 2: the contact hub before sign-in and "connect with us". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactHubJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        Ui.tile(app, "Contact Us");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void contactHubOpensServiceRequestsAndTheirForms() {
        assertEquals(PreContactUsActivity.class, app.current().getClass());
        Ui.tap(app, "Payment Locations");
        assertEquals(MellaVexActivity.class, app.current().getClass());
        app.back();
        Ui.tap(app, "Service Requests");
        assertEquals(ServiceRequestActivity.class, app.current().getClass());
        String hub = app.screenText();
        assertTrue(hub, hub.contains("Billing question") && hub.contains("Report water waste"));
        // Without sign-in the hub must list the request topics but leave out the saved-request
        // section.
        assertFalse("drafts and sent requests are for signed-in users", hub.contains("Saved Requests"));
        Ui.tap(app, "Report water waste");
        assertEquals(SmartFormActivity.class, app.current().getClass());
        Ui.text(app, "Zip code *");
    }

    @Test
    public void connectWithUsOpensSocialPagesAndGivesTheNumberWithoutSim() {
        Ui.tap(app, "Service Requests");
        Ui.tap(app, "Billing question");
        Ui.tap(app, "Edit my account");
        Ui.tap(app, "Facebook");
        assertEquals(WebView_Activity.class, app.current().getClass());
        // The social link must open the in-app web screen, which receives its address in an intent
        // extra whose key comes from the app settings; the address must be built from the test
        // server's base URL.
        assertEquals(app.server.baseUrl() + "website/social/facebook",
                app.current().getIntent().getStringExtra(ScmAppSettings.utilities.getWebUrlKey()));
        app.back(); // the page's loading dialog (the page never finishes loading here)
        app.back();
        // With no SIM reported, the call option must show the number in a dialog, joined to its
        // text by a non-breaking space, rather than dial.
        shadowOf((TelephonyManager) app.current().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Ui.tap(app, "Call Us");
        assertEquals("Please call us at\u00a05555550100", Ui.dialogMessage(app));
    }
}
