package com.solsavo.smarthome.nestlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.AppLog;

/**
 * Started by the thermostat screen's timeout alarm: tells the screen, through the Messenger it put
 * under "MESSENGER", that the device status is due for a refresh, then stops.
 */
public class UpdateHoneywellService extends Service {

    /** Message.what sent to the screen's Messenger. */
    public static final int MSG_REFRESH_DUE = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger messenger = intent == null ? null : (Messenger) intent.getParcelableExtra("MESSENGER");
        if (messenger != null) {
            try {
                messenger.send(Message.obtain(null, MSG_REFRESH_DUE));
            } catch (RemoteException e) {
                // The screen is gone; nothing is waiting for the message.
                AppLog.error("UpdateHoneywellService", "screen gone: " + e.getMessage());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
