/*
 * Subclasses supply the alarm's time, its days and the classes to use. onReceive starts the player
 * on an enabled day, then re-arms independently of that check. enableAlarm and cancel build the
 * same PendingIntent, so cancel removes what enableAlarm set, and arming again replaces the
 * earlier alarm.
 */
package com.jalretor.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ObjAlarm;

import java.util.Calendar;

/**
 * Fired by AlarmManager: on an enabled day starts the player service with the alarm's radio, then
 * re-arms for the next day when the alarm repeats. The app says where the alarm is stored through
 * the hooks.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

    public abstract Class<?> getClassApp();

    public abstract Class<?> getClassAppPlayerService();

    public abstract Calendar getCalendar(Context context, boolean nextDay);

    public abstract boolean isEnabledForToday(Context context);

    public abstract boolean needRepeat(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MY_DEBUG", "AlarmReceiver.onReceive");
        // On a disabled day the service is not started, but a repeating alarm is still re-armed
        // below, so the chain goes on.
        if (isEnabledForToday(context)) {
            // The radio comes with the time that ObjAlarm gives
            Calendar calendar = getCalendar(context, false);
            Intent service = new Intent(context, getClassAppPlayerService());
            // Any other Calendar type starts the service without a radio extra.
            if (calendar instanceof ObjAlarm.CalendarAlarm)
                service.putExtra(MyPlayerServiceBase.EXTRA_RADIO, new Gson().toJson(((ObjAlarm.CalendarAlarm) calendar).radio));
            // On Android 8 and later the started service must call startForeground promptly.
            ContextCompat.startForegroundService(context, service);
        }
        // nextDay true asks the hook for tomorrow's time, since today's has now passed.
        // getClassApp is used as the receiver class of the new alarm.
        if (needRepeat(context)) enableAlarm(context, getClassApp(), getCalendar(context, true));
    }

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar when) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle also fires during Doze. Older versions only have
        // setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), getPendingIntent(context, receiverClass));
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), getPendingIntent(context, receiverClass));
    }

    public static void cancel(Context context, Class<?> receiverClass) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(context, receiverClass));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> receiverClass) {
        // The fixed request code 0 and the same explicit intent make every call yield a matching
        // PendingIntent. FLAG_UPDATE_CURRENT keeps its extras current.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
