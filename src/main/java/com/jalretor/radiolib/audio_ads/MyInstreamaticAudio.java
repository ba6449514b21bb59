/*
 * Gates an Instreamatic audio ad in front of radio playback and hands control back to the app when
 * the ad is done. launchAudioAd counts play requests and checks them with checkXClickPlay and the
 * launch count. It then either starts an ad and hides the player block, or calls canPlayRadio
 * straight away. The ad callbacks and the skip button later show the player block again and pass
 * on the radio stored in radioWantedToRead. setOnEventAudio must be called before launchAudioAd or
 * any ad event, because onEventAudio starts null and is called without a check.
 */
package com.jalretor.radiolib.audio_ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.instreamatic.adman.Type;
import com.instreamatic.adman.view.AdmanViewType;
import com.instreamatic.adman.view.core.AdmanViewBindFactory;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibraryinstreamatic.code.CustomAdmanViewBindFactory;
import com.obtalin.ravenesslibraryinstreamatic.code.MyInstreamaticAbstract;

public class MyInstreamaticAudio extends MyInstreamaticAbstract {
    protected OnEventAudio onEventAudio = null;
    int nbLaunch;
    ParamGestionApp paramGestionApp;
    AdmanViewBindFactory admanViewBindFactory;
    View block_player_to_hide_when_playing;
    /**
     * Counts play requests made while no ad is playing; checkXClickPlay compares it against the ad
     * schedule.
     */
    int nbClickPlay = 0;
    /**
     * Latest radio passed to launchAudioAd, handed back through canPlayRadio when an ad ends, is
     * skipped or is not shown.
     */
    UneRadio radioWantedToRead = null;

    // vrai entre le lancement de la publi et son démarrage effectif
    private boolean isBuffering = false;

    public boolean isBuffering() {
        return isBuffering;
    }

    public interface OnEventAudio {
        void launchPlaying();
        void canPlayRadio(UneRadio radio);
        void bufferingOn();
        void bufferingOff();
    }

    public void setOnEventAudio(OnEventAudio onEventAudio) {
        this.onEventAudio = onEventAudio;
    }


    public MyInstreamaticAudio(Activity activity, Context ctx,
                               ViewGroup container,
                               int nbLaunch,
                               final View block_player_to_hide_when_playing,
                               CustomAdmanViewBindFactory admanViewBindFactory,
                               ParamGestionApp paramGestionApp,
                               AudioManager mAudio) {
        // The configured site id reaches the superclass only when audio ads are enabled; otherwise
        // 0 is passed instead.
        super(activity,
                ctx,
                container,
                Type.ANY,
                paramGestionApp.AUDIO_ADS_ENABLED ? paramGestionApp.AUDIO_ADS_INSTREAMTIC_SITE_ID : 0,
                admanViewBindFactory,
                mAudio);
        Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:construct");
        this.nbLaunch = nbLaunch;
        this.paramGestionApp = paramGestionApp;
        this.admanViewBindFactory = admanViewBindFactory;
        this.block_player_to_hide_when_playing = block_player_to_hide_when_playing;

        setOnEvent(new OnEvent() {

            @Override
            public void onEndedRead() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:initInstreamatic.onEndedRead");
                // permet d'afficher à nouveau l'écran du player
                block_player_to_hide_when_playing.setVisibility(View.VISIBLE);
                // onEndedRead and onCompleted leave the same state: the player is visible and the
                // stored radio is released. That radio comes from the latest launchAudioAd call,
                // which may differ from the one that triggered the ad if the user asked again
                // while it played.
                onEventAudio.canPlayRadio(radioWantedToRead);
            }

            @Override
            public void onCompleted() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:initInstreamatic.onCompleted");

                // permet d'afficher à nouveau l'écran du player
                block_player_to_hide_when_playing.setVisibility(View.VISIBLE);
                onEventAudio.canPlayRadio(radioWantedToRead);
            }

            @Override
            public void onReady() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:initInstreamatic.onReady");
            }

            @Override
            public void onStarted() {
                Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:initInstreamatic.onStarted");
                // Ends the buffering window opened in launchAudioAd once the ad actually starts.
                isBuffering = false;
                onEventAudio.bufferingOff();
            }
        });



        // The close handler is wired only when the bind factory maps a CLOSE view.
        if ((admanViewBindFactory != null) && admanViewBindFactory.getBindings().containsKey(AdmanViewType.CLOSE)) {
            View playerSkip = admanViewBindFactory.container.findViewById(admanViewBindFactory.getBindings().get(AdmanViewType.CLOSE));
            playerSkip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:bt_close.onClick");
                    // A touch delivers several events; only the press skips.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // on saute la publi et on signale la fin de lecture
                        adman.skip();
                        // Calls the same onEndedRead listener set above, so the player returns and
                        // the radio is handed over without waiting for an ad event.
                        onEvent.onEndedRead();
                    }

                    // Returning false leaves the touch unconsumed, so the view still handles it as
                    // usual.
                    return false;
                }
            });
        }
    }

    /**
     * True when the click count equals START_AT_X_PLAY or is above it by a multiple of
     * START_AT_X_PLAY_REPEAT. Example: START 2 and REPEAT 3 give clicks 2, 5 and 8. REPEAT must be
     * above 0 before the modulo, which would otherwise divide by zero. With REPEAT at 0 or below,
     * only the START click matches.
     */
    private boolean checkXClickPlay(){
        if(nbClickPlay == paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) {
            return true;
        }
        else {
            if(
                    paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT > 0 &&
                            nbClickPlay > paramGestionApp.AUDIO_ADS_START_AT_X_PLAY &&
                            ((nbClickPlay - paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) % paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT) == 0) {
                return true;
            }
            else {
                return false;
            }

        }
    }


    // on peut lancer la publi si le user a déjà atteins le nombre de fois d'ouvertures souhaitées et qu'il en est au premier play
    // et aussi à chaque x play
    public boolean launchAudioAd(UneRadio radio){
        // Returns true only when an ad was started; the radio then waits for onCompleted or
        // onEndedRead. On false, canPlayRadio has already been called, except while an ad is
        // playing. In that case nothing is called and only the stored radio is replaced, so the
        // running ad hands over the newest choice.
        Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd isPlaying=" + isPlaying());
        radioWantedToRead = radio;

        // rien n'est fait tant qu'une publi est en cours de lecture
        if(!isPlaying()) {
            Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd paramGestionApp.AUDIO_ADS_ENABLED=" + paramGestionApp.AUDIO_ADS_ENABLED);
            Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH=" + paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH);
            Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd nbClickPlay=" + nbClickPlay);
            Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd nbLaunch=" + nbLaunch);
            Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio:launchAudioAd checkXClickPlay=" + checkXClickPlay());

            // Incremented before the schedule test, so the first counted request is 1. Example:
            // START_AT_X_PLAY 1 and REPEAT 3, with nbLaunch at the threshold, give ads on requests
            // 1, 4 and 7.
            nbClickPlay ++;
            if(paramGestionApp.AUDIO_ADS_ENABLED){
                if(nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH && checkXClickPlay()){
                    if(launchAd()){
                        Log.d("MY_DEBUG_INSTREAMATIC",  "MyInstreamaticAudio.launchAd done");
                        // Stays true until onStarted clears it.
                        isBuffering = true;
                        onEventAudio.launchPlaying();
                        onEventAudio.bufferingOn();
                        // on cache l'écran du player pendant la publi
                        block_player_to_hide_when_playing.setVisibility(View.GONE);
                        return true;
                    }
                    else {
                        // launchAd failed, so the radio plays at once without an ad.
                        onEventAudio.canPlayRadio(radioWantedToRead);
                    }
                }
                else {
                    onEventAudio.canPlayRadio(radioWantedToRead);
                }
            }
            else {
                onEventAudio.canPlayRadio(radioWantedToRead);
            }
        }


        return false;
    }

    @Override
    public int getRequestCodePermissionRecordAudio() {
        return 150;
    }

}
