/*
 * Checks voice navigation from the dashboard. The speak button has to start a speech-recognition
 * request for a result, and a recognized phrase that names a module opens that module. say stands
 * in for the recognizer by answering the captured request with the given words as its only
 * candidate.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Issue 8, job 7: the speak button asks the recognizer for a command and the dashboard opens the module named. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoiceNavigationTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Taps the speak button and answers the recognizer's request with these words. */
    private void say(String words) {
        // Taken before the click, because the result has to go back to the activity that asked,
        // even if the click changes screens.
        Activity screen = app.current();
        app.click("speech_image_btn");
        // Takes the request the dashboard started for a result; the check fails if it was not a
        // speech-recognition request.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Recognizer results are a list of candidate strings under EXTRA_RESULTS; here the list
        // has a single candidate.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(words)));
        // Delivered as RESULT_OK to the same activity and matched to the captured request, so the
        // dashboard handles it as the recognizer's answer.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        app.settle();
    }

    @Test
    public void sayingAModuleNameOpensIt() {
        assertEquals(Dashboard_Screen.class, app.current().getClass());
        say("Open Billing");
        assertEquals(Billing_Screen.class, app.current().getClass());
    }
}
