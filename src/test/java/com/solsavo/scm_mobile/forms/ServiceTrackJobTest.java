/*
 * Sends a request from the hub after sign-in, goes back out, and follows the Services path to the
 * tracking list, where the request must appear with its status. Tapping its row must load that
 * request's status page in a web view whose last loaded address is checked.
 */
package com.solsavo.scm_mobile.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.ServiceTrackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 13 job 4: the requests sent, listed from the inbox's Services folder, each opening its status page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceTrackJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        Ui.signIn(app, "jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void sentRequestIsTrackedFromTheServicesForm() {
        Ui.tap(app, "Connect Me");
        Ui.tap(app, "Billing question");
        Ui.keys(app, "Your name *", "John Smith");
        Ui.keys(app, "Phone number *", "2175550123");
        Ui.keys(app, "Details *", "Please explain the late fee.");
        Ui.tap(app, "Submit");
        // These three backs must bring the app to the screen that offers the Services entry before
        // that path is taken.
        app.back();
        app.back();
        app.back();

        Ui.tap(app, "Services");
        Ui.tap(app, "Start service");
        Ui.tap(app, "Report outage");
        assertEquals(ServiceTrackActivity.class, app.current().getClass());
        String list = app.screenText();
        assertTrue(list, list.contains("text1: Billing question") && list.contains("text2: Received"));
        Ui.tap(app, "Billing question");
        // The page is looked up on app.top(); Robolectric's WebView records the last URL requested
        // without loading it, so the address can be compared exactly.
        WebView page = app.top().findViewById(com.solsavo.scm_mobile.R.id.webView);
        assertEquals(app.server.baseUrl() + "website/ServiceRequest/SR-1001", shadowOf(page).getLastLoadedUrl());
    }
}
