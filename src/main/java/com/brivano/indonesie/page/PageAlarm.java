/*
 * Edits an alarm on a working copy of mMainActivity.objAlarm, so the wheels, repeat days and radio
 * can change without touching the live alarm. OK needs a radio; it then copies the working copy to
 * the live alarm, marks it active, saves it and schedules MyAlarmReceiver. Changing the repeat
 * days or the radio, or pressing Off, goes through disableAlarm, which marks the live alarm
 * inactive, saves it and cancels the receiver. The user must then press OK again. refresh writes
 * the copy back into the wheels and labels, colours the buttons from the live alarm's state and
 * updates the player bar and menu counter.
 */
package com.brivano.indonesie.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.EltAlarm;
import com.brivano.indonesie.include.HeaderTimerAlarm;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.List;

public class PageAlarm extends MyPage {
    MainActivity mMainActivity;
    ObjAlarm objAlarmTmp;
    // header
    HeaderTimerAlarm headerTimerAlarm;

    Button button_ok,button_off;
    WheelPicker spinner_heure, spinner_minute;
    EltAlarm include_elt_alarm_radio;
    EltAlarm include_elt_alarm_repeat;

    public PageAlarm(View view, final MainActivity mMainActivity){
        super(view);
        this.mMainActivity=mMainActivity;
        // The copy keeps unconfirmed edits away from the live alarm until OK.
        this.objAlarmTmp=mMainActivity.objAlarm.copie();

        //initialisation de l'entête
        headerTimerAlarm=new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm)
                                                ,mMainActivity, HeaderTimerAlarm.forWhat.ALARM);


        //relation avec l'ui
        button_ok=root.findViewById(R.id.button_ok);
        button_off=root.findViewById(R.id.button_off);
        button_ok.setTypeface(mMainActivity.mf.getDefautBold());
        button_off.setTypeface(mMainActivity.mf.getDefautBold());

        // L'heure de l'alarme
        spinner_heure=view.findViewById(R.id.spinner_heure);
        // Les minutes de l'alarme
        spinner_minute=view.findViewById(R.id.spinner_minute);

        // typeface
        spinner_heure.setTypeface(mMainActivity.mf.getDefautBold());
        spinner_minute.setTypeface(mMainActivity.mf.getDefautBold());

        // Radio
        include_elt_alarm_radio=new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio),mMainActivity);
        include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                PageAlarm.this.getChoixRadio();
            }
        });
        include_elt_alarm_radio.tv_libelle.setText(mMainActivity.getString(R.string.radio_station));

        // Répéter
        include_elt_alarm_repeat =new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat),mMainActivity);
        include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // The dialog is built from the working copy's day labels and checked states. Each
                // toggle updates the copy at once, and the OK button only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(mMainActivity).setTitle(R.string.repeat)
                        .setMultiChoiceItems(objAlarmTmp.getForPickerString(mMainActivity), objAlarmTmp.getForPickerBoolean(),
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean checked) {
                                        // Le user coche une valeur
                                        objAlarmTmp.setSelected(which,checked);
                                        // L'heure tournée reste
                                        readWheels();
                                        // Bilan désactivé
                                        disableAlarm();
                                    }
                                })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                dialog.show();
            }
        });
        include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);


        /**
         * Button ok
         */
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check user's entry
                if(checkInput()){
                    FlurryAgent.logEvent("alarm_ok");
                    // The wheels are read first so the time turned is part of what gets applied.
                    // copie() is called again so later edits to the working copy do not reach the
                    // live alarm.
                    readWheels();
                    // application des réglages
                    mMainActivity.objAlarm=objAlarmTmp.copie();

                    // Elle est activé
                    mMainActivity.objAlarm.hasAlarm=true;

                    // On enregistre en BDD
                    mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);

                    // Alarm receiver timer
                    MyAlarmReceiver.enableAlarm(mMainActivity,MyAlarmReceiver.class,mMainActivity.objAlarm.getCalendar(false));

                    // Refresh
                    refresh();
                    headerTimerAlarm.refresh();
                }
            }
        });

        /**
         * Button off
         */
        button_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // off mais conserve les réglages... que pour l'écran
                mMainActivity.objAlarm.hasAlarm=false;
                objAlarmTmp=mMainActivity.objAlarm.copie();

                // Bilan désactivation
                disableAlarm();

                // Refresh header
                headerTimerAlarm.refresh();
            }
        });

        refresh();
    }

    /**
     * The wheels' time into the working copy. Minute wheel positions are 5-minute steps, so
     * position 7 gives 35. refresh divides by 5 to map back. Hour is the wheel position as is.
     */
    private void readWheels(){
        objAlarmTmp.heure=spinner_heure.getCurrentItemPosition();
        objAlarmTmp.minute=spinner_minute.getCurrentItemPosition()*5;
    }

    /**
     * On arrête le minuteur. On notify le menu. On met à jour l'ihm.
     */
    private void disableAlarm(){
        // On désactive
        mMainActivity.objAlarm.hasAlarm=false;

        // On enregistre en BDD
        mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);

        // Alarm receiver timer
        MyAlarmReceiver.cancel(mMainActivity,MyAlarmReceiver.class);

        // Refresh
        refresh();

        // Contrôle des données, pour aficher les erreurs
        checkInput();
    }
    /**
     * Returns true only when the working copy's radio id is not -1. It also sets or clears the
     * radio row's error state, so each call updates the display.
     */
    public boolean checkInput(){
        boolean ok=false;

        if(objAlarmTmp.radio.getId()==-1){
            include_elt_alarm_radio.setInError(true);
        }else{
            include_elt_alarm_radio.setInError(false);
            ok=true;
        }

        return ok;
    }

    /**
     * Set the radio and refresh
     */
    public void setRadio(UneRadio uneRadio){
        // Si aucune radio n'était configurée
        if((objAlarmTmp.radio==null || objAlarmTmp.radio.getId()==-1) && uneRadio!=null && uneRadio.getId()!=-1){
            objAlarmTmp.radio=uneRadio;
            refresh();
        }
    }

    /**
     * Get Radio
     */
    public void getChoixRadio(){
        // Spinner
        final ProgressDialog spinner=new ProgressDialog(mMainActivity);
        spinner.setIndeterminate(true);
        spinner.setCancelable(false);
        spinner.show();

        //lancement du wrapper
        WrapperRadios wrapper = new WrapperRadios(mMainActivity.api, mMainActivity.getString(R.string.type_radio),
                mMainActivity.getString(R.string.code_pays),

                // to show loading
                new MyWrapper.MyOnEventLoading() {
                    @Override
                    public void startLoading() {

                    }

                    /**
                     * Remove Spinner
                     */
                    @Override
                    public void endLoading() {
                        try{
                            spinner.dismiss();
                        }catch(Exception e){e.printStackTrace();}
                    }
                }

                ,new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData jsonData, boolean continuer) {
                // The continuation flag is ignored, so the list shows only the radios of this one
                // response.
                showChoixRadio(jsonData.RADIOS);
            }

            @Override
            public void onError(String s) {
                try{Toast.makeText(mMainActivity,"Error",Toast.LENGTH_SHORT).show();}catch(Exception ee){ee.printStackTrace();}
            }
        });

        // lancement de la requete
        wrapper.execute(-1,"",false,0, "POPULAR","","","");
    }
    public void showChoixRadio(final UneRadio[] RADIOS){
        // Names are added in array order, so the index the dialog returns maps straight back to
        // RADIOS[item].
        List<String> items = new ArrayList<String>();
        for(UneRadio uneRadio : RADIOS){
            items.add(uneRadio.getNom());
        }
        CharSequence[] stringsRadio = items.toArray(new CharSequence[items.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity);
        builder.setItems(stringsRadio, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                objAlarmTmp.radio=RADIOS[item];
                // Choosing a radio keeps the turned time and then deactivates the alarm, which
                // must be confirmed again with OK.
                readWheels();
                disableAlarm();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }



    @Override
    public void setDisplayed(boolean flagActif) {
        if(flagActif){
            // Refresh
            headerTimerAlarm.refresh();
            refresh();
        }
        super.setDisplayed(flagActif);
    }

    /**
     * Mise à jour des éléments affichées
     */
    private void refresh(){

        // Init de l'heure au besoin
        if(objAlarmTmp.heure!=-1){
            spinner_heure.setSelectedItemPosition(objAlarmTmp.heure);
            spinner_minute.setSelectedItemPosition(objAlarmTmp.minute/5);
        }

        // Le repeat
        include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());

        // Station de la radio
        include_elt_alarm_radio.tv_value.setText(objAlarmTmp.radio.getNom().isEmpty()?"-":objAlarmTmp.radio.getNom());


        // Le bouton ok
        button_ok.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity,R.color.blanc):ContextCompat.getColor(mMainActivity,R.color.bleu));
        button_ok.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_timer_ok:R.drawable.bt_timer_cancel);

        // Le bouton Off
        button_off.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity,R.color.bleu):ContextCompat.getColor(mMainActivity,R.color.blanc));
        button_off.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_timer_cancel:R.drawable.bt_timer_ok);

        // PagePlayer
        if(mMainActivity.pagePlayer!=null){
            mMainActivity.pagePlayer.refreshBarAlarm();
        }

        //On met à jour le nombre de timer dans le menu
        mMainActivity.menu.updateNbActifAlarmTimer();
    }
}
