/*
 * Plays a TargetSpot audio ad through a MediaPlayer. TargetSpotRequest delivers the ad, whose MP3
 * URL is prepared asynchronously. onPrepared marks it ready, so launchAd can start playback, show
 * the optional view and send the impression and start trackers. During playback a 200 ms timer
 * updates the time left and feeds TargetSpotQuartile. An optional 500 ms timer reveals the skip
 * button once the set delay has passed. Completion, stop and the skip button all end in
 * reloadAtEnd, which replaces the player and requests the next ad. targetSpotView may be null, in
 * which case only audio and tracking run.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.MyTimer;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;

public class TargetSpot {

    public static final String TAG = "MY_DEBUG_TARGETSPOT";

    Context context;
    TargetSpotRequest targetSpotRequest;
    TargetSpotView targetSpotView;

    /**
     * The last ad delivered by the request. It is cleared on error or no-fill, and hasAds reports
     * whether it is set.
     */
    ResultTargetSpot.AdTargetSpot adTargetSpot = null;

    //Evenement
    protected OnEventTS onEventTS = null;

    protected boolean isReady = false;
    boolean isPlaying = false;

    private MediaPlayer mMediaPlayer = null;

    /**
     * Delay before the skip button appears, converted from seconds. Zero or less means no skip
     * timer is created.
     */
    int AUDIO_ADS_SKIP_IN_X_MS;

    MyTimer myTimerSkip = null;
    MyTimer myTimerTimeLeftAndQuartile = null;

    TargetSpotQuartile targetSpotQuartile;

    AudioManager mAudio;

    public interface OnEventTS{
        void onCompleted();
        void onSkip();
        void onError(String error);
        void noFill();
    }

    public void setOnEventTS(OnEventTS onEventTS) {
        this.onEventTS = onEventTS;
    }

    public TargetSpot(Context context, TargetSpotRequest targetSpotRequest, AudioManager mAudio, TargetSpotView targetSpotView, int AUDIO_ADS_SKIP_IN_X_SEC){

        this.targetSpotView = targetSpotView;
        this.targetSpotRequest = targetSpotRequest;
        this.context = context;
        this.mAudio = mAudio;

        AUDIO_ADS_SKIP_IN_X_MS = AUDIO_ADS_SKIP_IN_X_SEC * 1000;

        targetSpotQuartile  = new TargetSpotQuartile(new WrapperCallUrl(targetSpotRequest.wsApi));

        // initPlayer runs before the timers exist, so on this first call its timer stop is
        // skipped.
        initPlayer();
        initTimerTimeLeft();
        initTimerSkip();

        targetSpotRequest.setOnEvent(new TargetSpotRequest.OnEvent() {
            @Override
            public void onSuccess(ResultTargetSpot.AdTargetSpot adTargetSpot) {
                try {
                    TargetSpot.this.adTargetSpot = adTargetSpot;
                    // Handing over the new ad clears the tracker's sent flags, so each event of
                    // this ad can be sent once.
                    targetSpotQuartile.setAdTargetSpot(TargetSpot.this.adTargetSpot);

                    Log.d(TAG,"TargetSpot:targetSpotRequest.setOnEvent.onSuccess.adTargetSpot.getUrlMp3()=" + adTargetSpot.getUrlMp3());

                    // setDataSource needs a new or reset player. reloadAtEnd provides one through
                    // initPlayer before it asks for the next ad.
                    mMediaPlayer.setDataSource(adTargetSpot.getUrlMp3());
                    mMediaPlayer.prepareAsync();
                }catch (Exception e){

                    // onEventTS must be set before any callback; it is called without a null
                    // check.
                    onEventTS.onError(e.getMessage());

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Errors and no-fills drop the ad and clear isReady, so launchAd returns false
                // until another ad is prepared.
                adTargetSpot = null;
                isReady = false;

                onEventTS.onError(error);

                if (myTimerSkip != null)
                    myTimerSkip.stop();
            }

            @Override
            public void onNoFill() {
                adTargetSpot = null;
                isReady = false;

                onEventTS.noFill();

                if (myTimerSkip != null)
                    myTimerSkip.stop();
            }
        });

        if (targetSpotView != null) {
            targetSpotView.skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stop();
                }
            });
        }
    }

    public boolean hasAds(){
        return adTargetSpot != null;
    }

    /**
     * Only acts while playing. The time-left timer is halted before the player stops, then
     * reloadAtEnd swaps the player and loads the next ad, and only then is onSkip reported.
     */
    public void stop(){
        if(isPlaying){
            myTimerTimeLeftAndQuartile.stop();

            mMediaPlayer.stop();
            reloadAtEnd();

            onEventTS.onSkip();
        }
    }

    private void initTimerTimeLeft() {
        myTimerTimeLeftAndQuartile = new MyTimer(context, 200, new MyTimer.OnEvent() {
            @Override
            public void tick(int timePassedMs) {
                if(mMediaPlayer != null) {
                    // MediaPlayer reports -1 when no duration is available. In that case the time
                    // left is shown as 0 and no quartile is checked.
                    if(mMediaPlayer.getDuration() == -1){
                        if (targetSpotView != null) targetSpotView.setTimeLeftInMs(0);
                    }else {
                        if (targetSpotView != null)
                            targetSpotView.setTimeLeftInMs(mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition());
                        // Duration and position are in milliseconds. For example, 30000 and 7600
                        // show 22400 ms left and give 25 percent played, which sends the first
                        // quartile.
                        targetSpotQuartile.checkSendInterQuartile(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
                    }
                }
            }
        });
    }

    private void initTimerSkip() {
        if(AUDIO_ADS_SKIP_IN_X_MS>0){
            myTimerSkip = new MyTimer(context, 500, new MyTimer.OnEvent() {
                @Override
                public void tick(int timePassedMs) {
                    // With a 5 second setting, the button appears on the first tick reporting at
                    // least 5000 ms. The timer then stops itself, so this happens once per ad.
                    if (timePassedMs >= AUDIO_ADS_SKIP_IN_X_MS) {
                        if (targetSpotView != null) {
                            targetSpotView.skip.setVisibility(View.VISIBLE);

                        }

                        myTimerSkip.stop();
                    }
                }
            });
        }
    }

    /**
     * Returns to a fresh, idle player, hides the skip button and view, and requests the next ad.
     * The request callbacks above then prepare that ad or report an error or no-fill.
     */
    private void reloadAtEnd() {
        initPlayer();

        isPlaying = false;
        isReady = false;

        if (targetSpotView != null) targetSpotView.skip.setVisibility(View.GONE);
        if (targetSpotView != null) targetSpotView.setTimeLeftInMs(0);

        targetSpotRequest.load();

        if (myTimerSkip != null)
            myTimerSkip.stop();

        if (targetSpotView != null) targetSpotView.setVisible(false);
    }

    /**
     * Each call throws away the current player and builds a new one with all three listeners, so
     * no playback state carries over from one ad to the next.
     */
    private void initPlayer() {
        if(myTimerTimeLeftAndQuartile != null)
            myTimerTimeLeftAndQuartile.stop();

        //Player Son
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                isPlaying = false;
                isReady = false;

                if (myTimerSkip != null)
                    myTimerSkip.stop();

                onEventTS.onError("mMediaPlayer.setOnErrorListener what=" + what + " extra=" + extra);

                // Returning false makes MediaPlayer also call the completion listener. That
                // listener runs reloadAtEnd, sends the last quartile and reports onCompleted after
                // onError.
                return false;
            }
        });

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isReady = true;

                Log.d(TAG,"mMediaPlayer.setOnPreparedListener isReady=" + isReady);
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                reloadAtEnd();

                // The final quartile is sent only on completion, so stopping through stop or the
                // skip button never reports it.
                targetSpotQuartile.sendLastQuartile();

                onEventTS.onCompleted();
            }
        });
    }

    public boolean launchAd(){
        Log.d(TAG,"launchAd");
        // Needs a prepared player and no ad in progress; otherwise it returns false and changes
        // nothing.
        if(isReady && !isPlaying()){
            if (mAudio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.2), 0);
            }

            Log.d(TAG,"launchAd isPlaying=" + isPlaying);

            isPlaying = true;
            mMediaPlayer.start();
            myTimerTimeLeftAndQuartile.run();

            if(myTimerSkip!=null)
                myTimerSkip.run();

            if (targetSpotView != null) targetSpotView.setVisible(true);

            if (targetSpotView != null) targetSpotView.setAdTargetSpot(adTargetSpot);

            // The impression is sent on every launch, while the start event goes out only once
            // after each setAdTargetSpot.
            targetSpotQuartile.sendPixelImpression();
            targetSpotQuartile.sendStartQuartile();

            return true;
        }

        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Resume and pause act only during an ad, so the idle player between ads is left untouched.
     */
    public void onResume() {
        if(isPlaying && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void onPause() {
        if(isPlaying && mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }
}
