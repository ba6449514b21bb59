/*
 * Gives the base boot receiver the alarm state kept in MyBddParam. It reports whether an alarm is
 * set and, when asked, schedules MyAlarmReceiver for the stored alarm's calendar.
 */
package com.brivano.utils;

import android.content.Context;

import com.jalretor.radiolib.utils.BootCompletedReceiver;

public class MyBootCompletedReceiver extends BootCompletedReceiver {
    @Override
    public boolean hasAlarm(Context context) {
        return new MyBddParam(new MyBdd(context).getLink()).getAlarm().hasAlarm;
    }

    @Override
    public void enableAlarm(Context context) {
        MyAlarmReceiver.enableAlarm(context, MyAlarmReceiver.class, new MyBddParam(new MyBdd(context).getLink()).getAlarm().getCalendar(false));
    }
}
