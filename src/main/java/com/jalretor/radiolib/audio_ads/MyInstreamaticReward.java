/*
 * Wraps an Instreamatic voice ad as a reward flow and forwards each ad event to the OnEventReward
 * listener given at construction. An early end maps to skipped and full playback maps to
 * completed. Buffering is reported as on from a successful launchAd until the ad's onStarted
 * event.
 */
package com.jalretor.radiolib.audio_ads;

import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;
import android.view.ViewGroup;

import com.instreamatic.adman.Type;
import com.instreamatic.adman.view.core.AdmanViewBindFactory;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibraryinstreamatic.code.CustomAdmanViewBindFactory;
import com.obtalin.ravenesslibraryinstreamatic.code.MyInstreamaticAbstract;

public class MyInstreamaticReward extends MyInstreamaticAbstract {
    AdmanViewBindFactory admanViewBindFactory;
    /**
     * Set in the constructor before the ad events are bound.
     */
    protected OnEventReward onEventReward;

    public interface OnEventReward {
        void skipped();
        void completed();
        void ready();
        void bufferingOn();
        void bufferingOff();
    }

    public MyInstreamaticReward(Activity activity,
                                ViewGroup container,
                               CustomAdmanViewBindFactory admanViewBindFactory,
                               ParamGestionApp paramGestionApp,
                                AudioManager mAudio,
                                OnEventReward onEventReward) {
        // Unlike the radio ad, the site id is passed whatever AUDIO_ADS_ENABLED says, and the
        // activity serves as both activity and context.
        super(activity,
                activity,
                container,
                Type.VOICE,
                paramGestionApp.AUDIO_ADS_INSTREAMTIC_SITE_ID,
                admanViewBindFactory,
                mAudio);
        this.onEventReward = onEventReward;
        Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticReward:construct");
        this.admanViewBindFactory = admanViewBindFactory;

        setOnEvent(new OnEvent() {

            @Override
            public void onEndedRead() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticReward:initInstreamatic.onEndedRead");
                // Reported as skipped, kept apart from completed below, so the listener can tell
                // an interrupted ad from a full one.
                MyInstreamaticReward.this.onEventReward.skipped();
            }

            @Override
            public void onCompleted() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticReward:initInstreamatic.onCompleted");

                MyInstreamaticReward.this.onEventReward.completed();
            }

            @Override
            public void onReady() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticReward:initInstreamatic.onReady");
                MyInstreamaticReward.this.onEventReward.ready();
            }

            @Override
            public void onStarted() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticReward:initInstreamatic.onStarted");
                // Closes the buffering state opened by launchAd.
                MyInstreamaticReward.this.onEventReward.bufferingOff();
            }
        });


    }

    @Override
    public boolean launchAd() {
        // bufferingOn is signalled only if the superclass started the ad; on false the listener
        // hears nothing from here.
        boolean res =  super.launchAd();
        if(res) {
            onEventReward.bufferingOn();
        }
        return res;
    }

    @Override
    public int getRequestCodePermissionRecordAudio() {
        return 150;
    }
}
