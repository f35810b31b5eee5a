/*
 * Checks push handling end to end in Robolectric: each test starts a fresh app through AppDriver,
 * hands intents straight to FCMNotificationIntentService, and reads what was posted from the
 * shadow NotificationManager. With the looper paused, work the app queues on the main thread runs
 * only when the driver settles, so a notification tap takes effect only after app.settle(). The
 * token test feeds a NEW_TOKEN intent before signing in and then reads back, through
 * NotifyHandlers on the driver's server, the device the sign-in registered.
 */
package com.solsavo.scm_mobile.appwide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsavo.scm.gcm.FCMNotificationIntentService;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import stubserver.NotifyHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** Issue 26, job 1: a push message shows a notification in its channel; a tap opens the app; a new token goes with the next sign-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushNotificationTest {
    /**
     * A new driver for each test, made in start() and torn down in stop().
     */
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        // Stopping after every test keeps one test's activities, dialogs and server state out of
        // the next.
        app.stop();
    }

    /** Hands the message to the app's messaging service as Firebase does: the service is created and gets the RECEIVE intent. */
    private static void deliver(Bundle message) {
        // Each delivery builds and creates a new service instance, so onCreate has run before the
        // intent arrives.
        FCMNotificationIntentService service = Robolectric.buildService(FCMNotificationIntentService.class).create().get();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // nanoTime gives every delivery its own message id, even two deliveries in the same test.
        intent.putExtra("google.message_id", "0:" + System.nanoTime());
        intent.putExtra("from", "1029384756");
        // The payload's extras are added after the base keys, so a payload key with the same name
        // replaces that key.
        intent.putExtras(message);
        // handleIntent runs on the test thread, so the notification has been posted by the time
        // deliver returns and shown() can read it.
        service.handleIntent(intent);
    }

    /**
     * Returns every notification the app has posted in this test, in the manager's own order.
     */
    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheApp() throws PendingIntent.CanceledException {
        // The message arrives while a user is signed in.
        app.signIn("jsmith", "Sunny#2024");
        Bundle data = new Bundle();
        // A data message whose text sits under the "Message" key.
        data.putString("Message", "Power will be off on Elm Street tomorrow from 9 to 1.");
        deliver(data);
        List<Notification> notifications = shown();
        // Exactly one notification, so the single message is not posted twice.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("my_package_channel_1", notification.getChannelId());
        assertEquals("Power will be off on Elm Street tomorrow from 9 to 1.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded text matches the short text, so the whole message shows in the big-text
        // style.
        assertEquals("Power will be off on Elm Street tomorrow from 9 to 1.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("SCM", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist with high importance; otherwise getNotificationChannel would give
        // null and the line would fail.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("my_package_channel_1").getImportance());
        // the tap starts the app at its launcher, the splash, which goes on to sign-in
        notification.contentIntent.send();
        // Settling runs the activity start the tap queued, plus the splash screen's move on to the
        // login screen.
        app.settle();
        assertEquals(Login_ScreenNew.class, app.current().getClass());
    }

    @Test
    public void aNotificationMessageShowsItsBodyAndEachMessageItsOwnNotification() {
        // The first message takes the data path through the "Message" key, and the second takes
        // the notification path.
        app.signIn("jsmith", "Sunny#2024");
        Bundle first = new Bundle();
        first.putString("Message", "Your bill is ready.");
        deliver(first);
        Bundle second = new Bundle();
        second.putString("gcm.notification.body", "A payment was received.");
        // The "gcm.n.e" flag marks the second bundle as a notification message, so its text comes
        // from "gcm.notification.body".
        second.putString("gcm.n.e", "1");
        deliver(second);
        // the notification manager lists them in no set order (each has a random id)
        java.util.Set<String> texts = new java.util.HashSet<>();
        // Gathering the texts into a set makes the check work whatever order the manager returns
        // the two notifications in.
        for (Notification notification : shown()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertEquals(java.util.Set.of("Your bill is ready.", "A payment was received."), texts);
    }

    @Test
    public void aNewTokenIsKeptAndTheNextSignInRegistersIt() {
        // The token arrives before anyone signs in, so the app has to hold it until the sign-in
        // sends it.
        FCMNotificationIntentService service = Robolectric.buildService(FCMNotificationIntentService.class).create().get();
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        intent.putExtra("token", "dQw4-token-17");
        service.handleIntent(intent);
        app.signIn("jsmith", "Sunny#2024");
        // The server's record of the user's push device must hold exactly the token delivered
        // above.
        assertEquals("dQw4-token-17", NotifyHandlers.of(app.server).pushDevice("jsmith"));
    }
}
