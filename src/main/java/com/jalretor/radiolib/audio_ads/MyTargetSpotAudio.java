/*
 * Gates a TargetSpot audio ad in front of radio playback on a play-count schedule. The constructor
 * preloads the ad request once the app launch count reaches the configured threshold.
 * launchAudioAd counts each request, checks the schedule, and either starts the ad or releases the
 * radio at once. The ad outcome comes back through OnEventTS and is forwarded either as
 * canPlayRadio with an isAd flag or as noFill, which does not release the radio.
 */
package com.jalretor.radiolib.audio_ads;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpot;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotView;

public class MyTargetSpotAudio extends TargetSpot {
    /**
     * Latest radio passed to launchAudioAd, handed back in every canPlayRadio call.
     */
    UneRadio radioWantedToRead = null;
    int nbClickPlay = 0;
    ParamGestionApp paramGestionApp;
    int nbLaunch;
    protected OnEventAudio onEventAudio;

    public interface OnEventAudio {
        void launchPlaying();
        /**
         * isAd is true only after an ad completed or was skipped.
         */
        void canPlayRadio(UneRadio radio, boolean isAd);
        void noFill();
    }


    public MyTargetSpotAudio(Context ctx,
                             int nbLaunch,
                             ParamGestionApp paramGestionApp,
                             AudioManager mAudioManager,
                             TargetSpotRequest targetSpotRequest,
                             TargetSpotView targetSpotView,
                             OnEventAudio onEventAudio) {
        // The skip delay from the settings goes straight to the superclass.
        super(ctx,  targetSpotRequest,  mAudioManager,targetSpotView,paramGestionApp.AUDIO_ADS_SKIP_IN_X_SEC);
        this.nbLaunch = nbLaunch;
        this.onEventAudio = onEventAudio;
        Log.d("MY_DEBUG_TARGETSPOT",  "MyTargetSpotAudio:construct");
        this.paramGestionApp = paramGestionApp;

        setOnEventTS(new OnEventTS() {
            @Override
            public void onError(String error) {
                Log.d("MY_DEBUG_TARGETSPOT",  "MyTargetSpotAudio:onError=" + error);
                // On an error the radio is released with isAd false, as if no ad had been shown.
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, false);
            }

            @Override
            public void onCompleted() {
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, true);
            }

            @Override
            public void onSkip() {
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, true);
            }

            @Override
            public void noFill() {
                // Only noFill is forwarded here and canPlayRadio is not called, so the listener
                // has to start the radio itself.
                MyTargetSpotAudio.this.onEventAudio.noFill();
            }
        });

        // Below the launch threshold the request is never loaded from here.
        if (nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH) {
            targetSpotRequest.load();
        }
        else {
            Log.d("MY_DEBUG_TARGETSPOT",  "MyTargetSpotAudio:construct load=false car nbLaunch < paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH => " + nbLaunch + "<" + paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH);
        }

    }



    private boolean checkXClickPlay(){
        // An exact match on START_AT_X_PLAY does not look at nbLaunch; only the repeats also
        // require the launch threshold.
        if(nbClickPlay == paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) {
            return true;
        }
        else {
            // REPEAT is tested above 0 first, so the modulo never divides by zero. Example: START
            // 2 and REPEAT 4, with nbLaunch at the threshold, match clicks 2, 6 and 10.
            if(
                    paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT > 0
                            &&
                            nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH
                            &&
                            nbClickPlay > paramGestionApp.AUDIO_ADS_START_AT_X_PLAY
                            &&
                            ((nbClickPlay - paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) % paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT) == 0)
            {
                return true;
            }
            else {
                return false;
            }

        }
    }


    // on peut lancer la publi au play AUDIO_ADS_START_AT_X_PLAY puis tous les AUDIO_ADS_START_AT_X_PLAY_REPEAT play
    // rien n'est fait tant qu'une publi est en cours de lecture
    public boolean launchAudioAd(UneRadio radio) {
        // Returns true only when launchAd started an ad; the radio then waits for onCompleted,
        // onSkip, onError or noFill. While an ad is playing nothing is called and only the stored
        // radio changes.
        Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:launchAudioAd isPlaying=" + isPlaying() + " isReady=" + isReady);
        radioWantedToRead = radio;
        if (!isPlaying()) {
            // Counted before both the log and the test, so they see the same value and the first
            // request is 1.
            nbClickPlay ++;
            Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:launchAudioAd checkXClickPlay=" + checkXClickPlay() + " paramGestionApp.AUDIO_ADS_ENABLED=" + paramGestionApp.AUDIO_ADS_ENABLED);

            if (paramGestionApp.AUDIO_ADS_ENABLED) {
                if (checkXClickPlay()) {
                    if (launchAd()) {
                        onEventAudio.launchPlaying();
                        Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio.launchAd done");
                        return true;
                    } else {
                        // launchAd refused, so the radio plays at once with isAd false.
                        onEventAudio.canPlayRadio(radioWantedToRead, false);
                    }
                } else {
                    onEventAudio.canPlayRadio(radioWantedToRead, false);
                }

            } else {
                onEventAudio.canPlayRadio(radioWantedToRead, false);
            }
        }
        return false;
    }
}
