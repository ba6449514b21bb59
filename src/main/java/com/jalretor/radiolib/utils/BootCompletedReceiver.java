package com.jalretor.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmManager forgets its alarms at reboot: the app re-arms its alarm here when it has one.
 */
public abstract class BootCompletedReceiver extends BroadcastReceiver {

    public abstract boolean hasAlarm(Context context);

    public abstract void enableAlarm(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && hasAlarm(context)) enableAlarm(context);
    }
}
