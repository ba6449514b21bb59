/*
 * Sleep-timer page. Two wheel pickers select hours and five-minute steps. OK converts the choice
 * to seconds and passes it to the OnEvent listener; Cancel notifies the listener and resets the
 * pickers. The owner must call setOnEventListener before either button is used, and pushes the
 * remaining time back through setSecondesRestantes. The header and menu badge are refreshed after
 * each action.
 */
package com.brivano.indonesie.page;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.HeaderTimerAlarm;

public class PageTimer extends MyPage {

    MainActivity mMainActivity;
    HeaderTimerAlarm headerTimerAlarm;

    /**
     * Callback to the timer's owner: onValidate receives the total duration in seconds, and
     * onCancel reports that the timer was stopped.
     */
    public interface OnEvent {

        void onCancel();

        void onValidate(int secondes);
    }

    /**
     * Stays null until setOnEventListener is called; both button handlers call it without
     * checking.
     */
    OnEvent onEvent = null;

    WheelPicker spinner_heure;
    WheelPicker spinner_minute;
    TextView tv_text_decompte;
    Button button_ok;
    Button button_cancel;

    public PageTimer(final View root, Typeface defaultRegular, Typeface defaultBold, final MainActivity mainActivity) {
        super(root);
        mMainActivity = mainActivity;

        headerTimerAlarm = new HeaderTimerAlarm(root.findViewById(R.id.include_entete_timer_alarm), mMainActivity, HeaderTimerAlarm.forWhat.TIMER);

        spinner_heure = root.findViewById(R.id. spinner_heure);
        spinner_heure.setTypeface(defaultBold);
        spinner_minute = root.findViewById(R.id. spinner_minute);
        spinner_minute.setTypeface(defaultBold);
        tv_text_decompte = root.findViewById(R.id. tv_text_decompte);
        tv_text_decompte.setTypeface(defaultBold);

        ((TextView) root.findViewById(R.id. tv_text_heure)).setTypeface(defaultRegular);
        ((TextView) root.findViewById(R.id. tv_text_min)).setTypeface(defaultRegular);

        button_ok = root.findViewById(R.id. button_ok);
        button_ok.setTypeface(defaultBold);
        button_cancel = root.findViewById(R.id. button_cancel);
        button_cancel.setTypeface(defaultRegular);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("timer_ok");
                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() =" + spinner_heure.getCurrentItemPosition());
                // The picker positions are used directly as values: the hour position is the hour
                // count, and each minute position is five minutes. For example, h=1 and m=3 give
                // 3600+900=4500 seconds.
                int h = spinner_heure.getCurrentItemPosition();
                int m = spinner_minute.getCurrentItemPosition();

                // minute picker steps by 5 minutes
                int secondes = 0;
                secondes += h*(60*60);
                secondes += m*(5*60);

                onEvent.onValidate(secondes);
                // After the listener runs, the menu's active count and the header are updated to
                // show the new timer state.
                mainActivity.menu.updateNbActifAlarmTimer();
                headerTimerAlarm.refresh();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent.onCancel();
                // The countdown is hidden and both wheels go back to 0, so the page looks as it
                // did when first shown.
                tv_text_decompte.setVisibility(View.INVISIBLE);
                spinner_heure.setSelectedItemPosition(0);
                spinner_minute.setSelectedItemPosition(0);
                mainActivity.menu.updateNbActifAlarmTimer();
                headerTimerAlarm.refresh();
            }
        });

        // Kept hidden until setSecondesRestantes reports a positive remaining time.
        tv_text_decompte.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        // The header is refreshed on every call, whether the page is being shown or hidden.
        headerTimerAlarm.refresh();
        super.setDisplayed(displayed);
    }

    public void setOnEventListener(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void setSecondesRestantes(int secondesRestantes) {
        // For example, 4500 gives 1 hour, (4500%3600)/60=15 minutes and 0 seconds, shown as
        // "01:15:00". Zero or less hides the countdown.
        int hours = secondesRestantes / 3600;
        int minutes = (secondesRestantes %3600) / 60;
        int seconds = secondesRestantes % 60;

        String decompte = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        tv_text_decompte.setText(decompte);

        if (secondesRestantes > 0) {
            tv_text_decompte.setVisibility(View.VISIBLE);
        } else {
            tv_text_decompte.setVisibility(View.INVISIBLE);
        }
    }
}
