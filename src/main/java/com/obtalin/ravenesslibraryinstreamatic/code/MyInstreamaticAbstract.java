/*
 * Drives one Instreamatic Adman audio ad at a time. The constructor builds the request, creates
 * Adman and preloads; a READY event lets launchAd start playback. Skipped, completed and failed
 * ads rebuild a fresh Adman and preload the next ad. ready, isPlaying and nbError are changed only
 * by onAdmanEvent and launchAd. The host forwards its pause, resume, destroy, configuration and
 * permission callbacks here, and subclasses supply the record-audio permission request code.
 * onEvent must be set before the first handled Adman event, because those cases call it directly.
 */
package com.obtalin.ravenesslibraryinstreamatic.code;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.instreamatic.adman.Adman;
import com.instreamatic.adman.AdmanRequest;
import com.instreamatic.adman.IAdman;
import com.instreamatic.adman.Region;
import com.instreamatic.adman.Type;
import com.instreamatic.adman.event.AdmanEvent;
import com.instreamatic.adman.view.IAdmanView;
import com.instreamatic.adman.voice.AdmanVoice;
import com.instreamatic.adman.voice.VoiceEvent;

public abstract class MyInstreamaticAbstract implements AdmanEvent.Listener, VoiceEvent.Listener {

    /**
     * Limit for the delayed retry after FAILED events. nbError is only ever incremented, so the
     * limit counts over the whole life of this object.
     */
    public static final int MAX_ERROR = 10;
    public static final String TAG = "MY_DEBUG_INSTREAMATIC";

    protected IAdman adman;

    //Evenement
    protected OnEvent onEvent = null;

    protected void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    private boolean ready = false;
    private boolean isPlaying = false;

    private Activity activity;
    Context context;

    private CustomAdmanView customAdmanView = null;
    private CustomAdmanViewBindFactory admanViewBindFactory;
    private ViewGroup viewGroup;

    private AdmanRequest request;

    private int nbError = 0;

    private AudioManager mAudio;

    public MyInstreamaticAbstract(final Activity activity, Context context, ViewGroup viewGroup, Type type, int site_id, CustomAdmanViewBindFactory admanViewBindFactory, AudioManager mAudio) {
        this.admanViewBindFactory = admanViewBindFactory;
        this.viewGroup = viewGroup;
        this.mAudio = mAudio;
        this.context = context;
        this.activity = activity;

        Log.d(TAG,"MyInstreamaticAbstract:init site_id=" + site_id);

        // Kept in a field so that every reinitAdman builds its new Adman from the same settings.
        // Site id 1063 selects Region.GLOBAL; any other value selects Region.EUROPE.
        request = new AdmanRequest.Builder()
                .setSiteId(site_id)
				.setRegion(site_id == 1063 ? Region.GLOBAL : Region.EUROPE)
                .setType(type)
                .build();


        reinitAdman();

        // With a site id of zero or less there is no initial preload, so READY only comes after a
        // later preload, such as the one after the record-audio permission is granted.
        if(site_id > 0)
            adman.preload(); //Preload ad to show later
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void skip(){
        if(isPlaying)
            adman.skip();
    }

    public boolean launchAd(){
        if(ready) {

            // A muted music stream is raised to 20 percent of its maximum before the ad starts.
            // For example, a maximum of 15 gives (int) 3.0 = 3.
            if (mAudio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.2), 0);
            }

            adman.sendCanShow();
            adman.start(); //Start playing ad
            isPlaying = true;
        }

        // Returns false, with no side effects, until an ad has reached READY.
        return ready;
    }

    /**
     * Replaces adman with a new instance each time. The view and voice modules are bound only when
     * an Activity was supplied, but both listeners are always registered on the new dispatcher.
     */
    private void reinitAdman(){
        adman = new Adman(this.context, request);

        if (activity != null) {
            admanViewBindFactory.refresh();
            customAdmanView = new CustomAdmanView(activity, admanViewBindFactory, viewGroup);
            adman.bindModule(customAdmanView);
            adman.bindModule(new AdmanVoice(context));
        }

        adman.getDispatcher().addListener(AdmanEvent.TYPE, this);
        adman.getDispatcher().addListener(VoiceEvent.TYPE, this);
    }

    public void onPause() {
        adman.pause();
    }

    public void onResume() {
        if(isPlaying)
            adman.play();
    }

    public void onDestroy() {
        adman.getDispatcher().removeListener(AdmanEvent.TYPE, this);
        adman.getDispatcher().removeListener(VoiceEvent.TYPE, this);
    }

    public void onConfigurationChanged(Configuration configuration){
        ((IAdmanView) adman.getModule("view")).rebuild();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Preloads again only when the first result of this subclass's record-audio request is a
        // grant. Denials and other request codes are ignored.
        if (requestCode == getRequestCodePermissionRecordAudio() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adman.preload();
        }
    }

    public abstract int getRequestCodePermissionRecordAudio();

    @Override
    public void onVoiceEvent(VoiceEvent event) {
        Log.d(TAG,"MyInstreamaticAbstract:onVoiceEvent");

        if (admanViewBindFactory != null){
            admanViewBindFactory.refresh();
        }

        switch (event.getType()) {
            case RESPONSE:
                Log.d(TAG,"onVoiceEvent: " + event.getType().name() + " -- " + event.getResponse().action);
                break;
            case UPDATE:
                Log.d(TAG,"onVoiceEvent: " + event.getType().name() + " -- " + event.getTranscript());
                break;
            default:
                Log.d(TAG,"onVoiceEvent: " + event.getType().name());
                break;
        }
    }

    @Override
    public void onAdmanEvent(AdmanEvent event) {
        Log.d(TAG,"onAdmanEvent: " + event.getType().name());

        if (admanViewBindFactory != null){
            admanViewBindFactory.refresh();
        }

        switch (event.getType()) {
            case READY:
                ready = true;
                onEvent.onReady();
                break;
            case FAILED:
                isPlaying = false;
                ready = false;

                // After resetting the flags and notifying the listener, a new Adman is built and
                // preloaded one second later on the main looper. nbError is checked before it is
                // incremented, so failures one to ten retry and the eleventh and later do not.
                onEvent.onEndedRead();

                if(nbError < MAX_ERROR){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            reinitAdman();
                            adman.preload();
                        }
                    }, 1000);
                }
                nbError++;
                break;
            case SKIPPED:
                isPlaying = false;
                ready = false;

                onEvent.onEndedRead();

                // A skip or a completion rebuilds and preloads at once, with no delay and no
                // counting. launchAd then works again after the next READY.
                reinitAdman();
                adman.preload();
                break;
            case COMPLETED:
                ready = false;
                isPlaying = false;

                onEvent.onCompleted();

                reinitAdman();
                adman.preload();
                break;
            case STARTED:
                onEvent.onStarted();
                break;
            default:
                break;
        }
    }

    public interface OnEvent{
        void onCompleted();
        void onStarted();
        void onReady();
        void onEndedRead();
    }
}
