package com.jalretor.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the player actions (MyActionBroacast) and hands them to the running player service,
 * which asks the activity for the previous or next radio.
 */
public class MyIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MyPlayerServiceBase.instance != null)
            MyPlayerServiceBase.instance.onAction(intent.getAction());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
