package com.jalretor.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The alarm, stored as JSON by the app. Days are kept by Calendar.DAY_OF_WEEK (jours[DAY_OF_WEEK - 1]);
 * the repeat dialog lists them from the locale's first day of the week, so its index is translated.
 */
public class ObjAlarm {
    public int heure = -1;
    public int minute = 0;
    public boolean hasAlarm = false;
    public UneRadio radio = new UneRadio();
    public boolean[] jours = new boolean[7];

    /**
     * The time given by getCalendar, with the radio that rings at that time: AlarmReceiver reads it
     * through its getCalendar hook to hand the radio to the player service.
     */
    public static class CalendarAlarm extends GregorianCalendar {
        public UneRadio radio;
    }

    public ObjAlarm copie() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ObjAlarm.class);
    }

    /**
     * The next heure:minute to come; with nextDay, the one of tomorrow.
     */
    public Calendar getCalendar(boolean nextDay) {
        CalendarAlarm calendar = new CalendarAlarm();
        calendar.radio = radio;
        calendar.set(Calendar.HOUR_OF_DAY, heure);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (nextDay || calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar;
    }

    public int countNbJourSelected() {
        int nb = 0;
        for (boolean jour : jours) if (jour) nb++;
        return nb;
    }

    /**
     * The short names of the selected days in the dialog's order, "-" when none.
     */
    public String countNbJourSelectedString() {
        String[] noms = new DateFormatSymbols().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (jours[getDayOfWeek(i) - 1]) sb.append(sb.length() == 0 ? "" : ", ").append(noms[getDayOfWeek(i)]);
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    public boolean isSelected(int dayOfWeek) {
        return jours[dayOfWeek - 1];
    }

    public void setSelected(int index, boolean checked) {
        jours[getDayOfWeek(index) - 1] = checked;
    }

    public String[] getForPickerString(Context context) {
        String[] noms = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getWeekdays();
        String[] items = new String[7];
        for (int i = 0; i < 7; i++) items[i] = noms[getDayOfWeek(i)];
        return items;
    }

    public boolean[] getForPickerBoolean() {
        boolean[] items = new boolean[7];
        for (int i = 0; i < 7; i++) items[i] = jours[getDayOfWeek(i) - 1];
        return items;
    }

    public String getHeure() {
        return String.format("%02d", heure);
    }

    public String getMinute() {
        return String.format("%02d", minute);
    }

    /**
     * Calendar.DAY_OF_WEEK of the index-th row of the repeat dialog.
     */
    private static int getDayOfWeek(int index) {
        return (Calendar.getInstance().getFirstDayOfWeek() - 1 + index) % 7 + 1;
    }
}
