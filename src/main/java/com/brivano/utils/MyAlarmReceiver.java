/*
 * Tells the alarm library base class which receiver and player service classes to use, and answers
 * its schedule questions from the alarm stored in MyBddParam. Each method opens its own store from
 * the Context it is given.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.utils.AlarmReceiver;

import java.util.Calendar;

public class MyAlarmReceiver extends AlarmReceiver {

	@Override
	public Class<?> getClassApp() {
		return MyAlarmReceiver.class;
	}

	@Override
	public Class<?> getClassAppPlayerService() {
		return MyPlayerService.class;
	}

	@Override
	public Calendar getCalendar(Context context, boolean nextDay) {
		MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
		return myBddParam.getAlarm().getCalendar(nextDay);
	}

	@Override
	public boolean isEnabledForToday(Context context) {
		MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
		// No day selected means a one-shot alarm, which fires whatever the weekday.
		if (myBddParam.getAlarm().countNbJourSelected() == 0 ) return true; 
		Calendar today = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and is passed as-is to
		// isSelected.
		int dayToday = today.get(Calendar.DAY_OF_WEEK);
		boolean enabled = myBddParam.getAlarm().isSelected(dayToday);
		Log.i("MY_DEBUG", "AlarmReceiver.isEnabledForToday="+enabled);
		return enabled;
	}

	@Override
	public boolean needRepeat(Context context) {
		MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
		boolean needRepeat = myBddParam.getAlarm().countNbJourSelected() > 0;
		// For a one-shot alarm, hasAlarm is cleared and saved back to the store.
		if (!needRepeat) {
			ObjAlarm myAlarm = myBddParam.getAlarm();
			myAlarm.hasAlarm = false;
			myBddParam.setAlarm(myAlarm);
		}
		return needRepeat;
	}
}
