/*
 * Wires a MediaRouteButton and a Cast session to the caller's onEvent callbacks. The constructor
 * sets the receiver id on the shared CastContext, hooks up the button, and listens for cast-state
 * and session changes. Started or resumed sessions go through connected, and ended or suspended
 * ones go through ended. Both keep castSession as the one shared state that isConnectedToCast,
 * setVolume, load and stop read. If any setup step throws, the button is reported hidden and cast
 * unavailable, posted to the main looper; setVolume and load expect a connected session first.
 */
package com.obtalin.ravenesslibrarycast.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.images.WebImage;

/**
 * Cast button and session on the Cast framework. When the framework can't start (no Google Play
 * services), the button is reported hidden and cast unavailable; the radio plays on the device.
 */
public class MyCast {

    /**
     * Callbacks the caller implements; volume reaches it on the 0 to 100 scale that setVolume
     * takes back.
     */
    public interface onEvent {
        void onConnectedVolume(double volumeCurrent);
        void onConnectedToCast(boolean connected);
        void castAvaliable(boolean avaliable);
        void showBtCast(boolean show);
    }

    onEvent event;
    /**
     * Null until a session starts or resumes, and set back to null when one ends or is suspended.
     */
    CastSession castSession = null;

    public MyCast(Context context, MediaRouteButton mediaRouteButton, String receiverApplicationId, final onEvent event) {
        this.event = event;
        try {
            CastContext castContext = CastContext.getSharedInstance(context);
            castContext.setReceiverApplicationId(receiverApplicationId);
            CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), mediaRouteButton);
            // The button shows in every cast state except NO_DEVICES_AVAILABLE, so it stays
            // visible while connecting and while connected.
            castContext.addCastStateListener(state -> event.showBtCast(state != CastState.NO_DEVICES_AVAILABLE));
            // Only the started, resumed, ended and suspended callbacks act, so castSession changes
            // on those four events alone; starting, failing and ending do nothing.
            castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
                @Override public void onSessionStarted(CastSession s, String id) { connected(s); }
                @Override public void onSessionResumed(CastSession s, boolean b) { connected(s); }
                @Override public void onSessionEnded(CastSession s, int error) { ended(); }
                @Override public void onSessionSuspended(CastSession s, int reason) { ended(); }
                @Override public void onSessionStarting(CastSession s) { }
                @Override public void onSessionStartFailed(CastSession s, int error) { }
                @Override public void onSessionEnding(CastSession s) { }
                @Override public void onSessionResuming(CastSession s, String id) { }
                @Override public void onSessionResumeFailed(CastSession s, int error) { }
            }, CastSession.class);
        } catch (Exception e) {
            Log.i("MY_CAST", "cast unavailable: " + e.getMessage());
            // Posting delays the callbacks until after the constructor returns and runs them on
            // the main thread, so the caller's own fields are already set when they fire.
            new Handler(Looper.getMainLooper()).post(() -> {
                event.showBtCast(false);
                event.castAvaliable(false);
            });
        }
    }

    private void connected(CastSession s) {
        castSession = s;
        event.onConnectedToCast(true);
        event.castAvaliable(true);
        // The session volume runs from 0.0 to 1.0, and multiplying by 100 gives the bar scale, so
        // 0.35 becomes 35.0.
        event.onConnectedVolume(s.getVolume() * 100);
    }

    private void ended() {
        castSession = null;
        event.onConnectedToCast(false);
        event.castAvaliable(false);
    }

    public boolean isConnectedToCast() {
        // A session can be held yet no longer connected, so both the reference and the connection
        // are checked.
        return castSession != null && castSession.isConnected();
    }

    /** progress 0-100 of the volume bar. */
    public void setVolume(int progress) throws Exception {
        // Dividing by 100.0 keeps the result a double: 35 becomes 0.35, where integer division
        // would give 0.
        castSession.setVolume(progress / 100.0);
    }

    /** Plays a live stream on the connected Cast device. */
    public void load(String url, String titre, String urlImage) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, titre);
        // An empty image URL leaves the metadata without an image.
        if (!urlImage.isEmpty()) metadata.addImage(new WebImage(Uri.parse(urlImage)));
        castSession.getRemoteMediaClient().load(new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE).setContentType("audio/mpeg").setMetadata(metadata).build());
    }

    public void stop() {
        // Without a connected session this does nothing.
        if (isConnectedToCast()) castSession.getRemoteMediaClient().stop();
    }
}
