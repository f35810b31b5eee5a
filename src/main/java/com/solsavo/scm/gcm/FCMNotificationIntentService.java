/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message that carries text in a data
 * or notification payload becomes one system notification, and each new registration token is
 * stored in shared preferences. The notification text comes from the data payload's message key
 * or, when the data map is empty, from the notification body. showNotification builds a one-shot
 * intent that reopens the app's launch activity and creates a high-importance channel on API 26
 * and above if it is missing. It then posts the notification under an id derived from the clock
 * plus a random number.
 */
package com.solsavo.scm.gcm;

import app.util.AppLog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.Random;

public class FCMNotificationIntentService extends FirebaseMessagingService
{
    private void showNotification(String message123)
    {
        Intent notificationIntent = getApplicationContext().getPackageManager().
                getLaunchIntentForPackage(getApplicationContext().
                        getPackageName());
        // Clearing the launcher's flags and package leaves a plain launch intent for the app's
        // main activity.
        notificationIntent.setFlags(0);
        notificationIntent.setPackage(null);
        // The cast binds to the millisecond clock alone and keeps its low 32 bits; adding a random
        // int may wrap around, which does no harm for an id. Differing ids keep successive
        // notifications from replacing each other.
        int notification_id = (int) System.currentTimeMillis() + new Random().nextInt();
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";
        // Channels exist only from API 26; below that level the builder ignores the channel id and
        // uses its own sound setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once, because after creation Android keeps its
            // importance and vibration under user control and changing these values here has no
            // effect.
            if(notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)==null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
                NOTIFICATION_CHANNEL_ID).setSmallIcon(2131165285)
                .setLargeIcon(BitmapFactory.decodeResource
                        (getApplicationContext().getResources(), 2131165631)).setContentTitle
                        (getApplicationContext().getResources().getString(2131691132)).setContentText(message123).setAutoCancel(true).setSound(soundUri)
                .setContentIntent(intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message123))
                .setContentIntent(intent);
        Notification notification = builder.build();
        notificationManager.notify(notification_id, notification);
    }

    /**
     * Data messages take priority: the notification body is used only when the data map is empty.
     * While the app is in the background, Firebase shows notification-only messages itself without
     * calling this method.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String TAG = "MyFirebaseMsgService";
        AppLog.debug(TAG, "From: " + remoteMessage.getFrom());
        AppLog.debug(TAG, "sendTime: " + remoteMessage.getSentTime());
        AppLog.debug(TAG, "messageid: " + remoteMessage.getMessageId());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().get(ScmAppSettings.utilities.getMessageKey()));
            showNotification(remoteMessage.getData().get(ScmAppSettings.utilities.getMessageKey()));

        }

        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            AppLog.debug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());

        }
    }

    /**
     * Keeps the token where the login screen reads it; the next sign-in sends it as the device id.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        final String TAG = "MyFirebaseMsgService";
        AppLog.error(TAG, "TOKEN received");
        // Stored under the key from the ScmAppSettings getRegIdKey accessor.
        SharedprefStorage.getInstance(getApplicationContext()).putString(ScmAppSettings.utilities.getRegIdKey(), s);

    }
}
