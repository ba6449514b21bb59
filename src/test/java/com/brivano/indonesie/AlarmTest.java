/*
 * Robolectric tests of the alarm. One test drives the alarm page through its dialogs and wheel
 * pickers, and the others write an ObjAlarm straight into storage and then call MyAlarmReceiver or
 * broadcast boot completed. Each checks the trigger time of the next scheduled AlarmManager alarm
 * against next, the player service intent that was started, and the stored hasAlarm flag. alarm
 * and store build and save an alarm for radio ID 1 with chosen weekdays, and tickToday toggles the
 * current weekday by its localized name, so the tests hold on any day.
 */
package com.brivano.indonesie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.indonesie.include.Menu;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyPlayerService;
import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** The alarm: the alarm page arms AlarmManager, the receivers ring, repeat, switch off and re-arm. */
public class AlarmTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void alarmPageArmsAndTheAlarmPlaysTheRadio() {
        MainActivity main = startMain();
        main.menu.setPageActive(Menu.page.ALARM);
        View page = main.findViewById(R.id.include_block_page_alarm);

        // radio: the list from the backend, first row
        page.findViewById(R.id.include_elt_alarm_radio).findViewById(R.id.tv_value).performClick();
        // The radio list loads behind a progress dialog, so the wait lasts until the latest dialog
        // is a list dialog with items.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null // the progress dialog first, then the choice
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        String radioName = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // time 07:30
        ((WheelPicker) page.findViewById(R.id.spinner_heure)).setSelectedItemPosition(7);
        ((WheelPicker) page.findViewById(R.id.spinner_minute)).setSelectedItemPosition(6);

        // repeat: today
        tickToday(page);

        page.findViewById(R.id.button_ok).performClick();
        // Idling runs the work posted by OK before AlarmManager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // With today ticked, the first ring is today at 07:30 if that time is still ahead,
        // otherwise tomorrow; next with false computes the same.
        assertEquals(next(7, 30, false), alarm.getTriggerAtMs());
        assertTrue(main.myBddParam.getAlarm().hasAlarm);

        // it rings today: the player service gets the radio, and the alarm is armed for tomorrow
        shadowOf(app).clearStartedServices();
        // Started services are cleared first, so getNextStartedService returns the one started by
        // this ring.
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyPlayerService.class.getName(), service.getComponent().getClassName());
        // The radio travels as JSON in the "radio" extra, so it is decoded to compare its name
        // with the chosen row.
        assertEquals(radioName, new Gson().fromJson(service.getStringExtra("radio"), UneRadio.class).getNom());
        // Today is a repeat day, so after ringing the alarm is armed again for the same time
        // tomorrow.
        assertEquals(next(7, 30, true), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());

        // off cancels
        page.findViewById(R.id.button_off).performClick();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertFalse(main.myBddParam.getAlarm().hasAlarm);

        // a new time turned, then today unticked: OK arms the new time once
        ((WheelPicker) page.findViewById(R.id.spinner_heure)).setSelectedItemPosition(8);
        ((WheelPicker) page.findViewById(R.id.spinner_minute)).setSelectedItemPosition(9);
        // tickToday toggles, so this second call unticks today and leaves no repeat day; OK then
        // arms 08:45 as a single ring.
        tickToday(page);
        page.findViewById(R.id.button_ok).performClick();
        assertEquals(next(8, 45, false), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** Ticks or unticks today, by its name, in the repeat dialog. */
    private static void tickToday(View page) {
        page.findViewById(R.id.include_elt_alarm_repeat).findViewById(R.id.tv_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 and getWeekdays uses the same indexes, so
        // this yields today's name as the dialog lists it.
        String today = DateFormatSymbols.getInstance().getWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        for (int i = 0; i < days.getCount(); i++)
            if (days.getItemAtPosition(i).toString().equals(today)) days.performItemClick(null, i, i);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void disabledDayDoesNotRingButStaysArmed() {
        // Maps Saturday (7) to Sunday (1) and otherwise adds one, so Tuesday (3) gives Wednesday
        // (4).
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        store(alarm(6, 15, tomorrow));

        // The receiver is called directly with an empty intent, the way a fired alarm would reach
        // it.
        new MyAlarmReceiver().onReceive(app, new Intent());

        // Only tomorrow is ticked, so nothing rings today, yet the alarm is armed for tomorrow and
        // stays on.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(next(6, 15, true), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
        assertTrue(bddParam().getAlarm().hasAlarm);
    }

    @Test
    public void oneShotAlarmRingsThenSwitchesOff() {
        // No days are given, so this alarm rings once.
        store(alarm(8, 0));

        new MyAlarmReceiver().onReceive(app, new Intent());

        // The ringing radio is the one with ID 1 built by alarm.
        assertEquals(1, new Gson().fromJson(shadowOf(app).getNextStartedService().getStringExtra("radio"), UneRadio.class).getId());
        // After a single ring, nothing is re-armed and hasAlarm turns false.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertFalse(bddParam().getAlarm().hasAlarm);
    }

    @Test
    public void bootReArmsOnlyAnAlarmThatIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        ObjAlarm off = alarm(9, 45);
        off.hasAlarm = false;
        store(off);
        // A broadcast is delivered through the main looper, so idle runs the boot receiver before
        // the check.
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        store(alarm(9, 45));
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next(9, 45, false), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    private MyBddParam bddParam() {
        return new MyBddParam(new MyBdd(app).getLink());
    }

    /**
     * days holds Calendar.DAY_OF_WEEK values; passing none makes an alarm that rings once.
     */
    private ObjAlarm alarm(int heure, int minute, int... days) {
        ObjAlarm objAlarm = new ObjAlarm();
        objAlarm.heure = heure;
        objAlarm.minute = minute;
        objAlarm.hasAlarm = true;
        // The radio is built from JSON holding only its ID, so the started service's radio has ID
        // 1.
        objAlarm.radio = new Gson().fromJson("{\"ID\":1}", UneRadio.class);
        // tick the wanted days in the repeat dialog by their names
        String[] names = objAlarm.getForPickerString(app);
        // The picker's day order need not follow Calendar numbering, so days are matched by name
        // and ticked at the picker's own index.
        for (int day : days)
            for (int i = 0; i < names.length; i++)
                if (names[i].equals(DateFormatSymbols.getInstance().getWeekdays()[day])) objAlarm.setSelected(i, true);
        return objAlarm;
    }

    private ObjAlarm store(ObjAlarm objAlarm) {
        bddParam().setAlarm(objAlarm);
        return objAlarm;
    }

    /** The next heure:minute from now, or the one of tomorrow. */
    private static long next(int heure, int minute, boolean tomorrow) {
        // Sets today's date to heure:minute:00.000 and moves it one day on when tomorrow is asked
        // or the time is not strictly ahead; at 08:00, next(7, 30, false) gives tomorrow at 07:30,
        // and at 07:00 it gives today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, heure);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (tomorrow || c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }
}
