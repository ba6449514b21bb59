/*
 * Gives the app one object for playback: a subclass names the service class and the cast receiver,
 * and the constructor builds the MyCast helper, then starts and binds that service. When
 * onServiceConnected runs, mService is set, the stored listener is handed over and the service
 * replays its current state. Until then, play throws unless a cast session is connected, isPlaying
 * answers false and stop only reaches the cast. The listener from SetOnPlayerListener is kept here
 * until the binding exists, and unbind detaches it before releasing the connection.
 */
package com.jalretor.radiolib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.mediarouter.app.MediaRouteButton;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrarycast.core.MyCast;

/**
 * Client of the player service: starts and binds the service getClassService() names; mService
 * stays null until bound. Events arrive on the main thread through OnPlayerListener.
 */
public abstract class MyPlayerAbstract {

    protected Context mContext;
    /**
     * Null before onServiceConnected, after onServiceDisconnected and after unbind; each method
     * below checks it before use.
     */
    public MyPlayerServiceBase mService = null;
    public MyCast myCast;
    /**
     * Kept here as well as in the service, so a listener set before binding is passed on in
     * onServiceConnected.
     */
    OnPlayerListener onPlayerListener = null;

    public interface OnPlayerListener {
        void OnPlayerNextAsked();
        void OnPlayerPreviousAsked();
        void OnPlayerPlayListener();
        void OnPlayerBufferingListener(int value_buffering);
        void OnPlayerFindAsked(String contentTitle);
        void OnPlayerTitleChangeListener(String nvTitle, boolean isErrorML);
        void OnPlayerInitNotPlayingListener();
        void OnPlayerServiceStreamChange(String nvText);
        void onPlayerStreamFormat(String nvText);
        void OnPlayerInitPlayingListener(UneRadio uneRadio);
        void OnPlayerPauseListener();
        void OnPlayerStopListener();
        void OnPlayerTimerListener(int secondesRestantes);
        void OnPlayerErrorListener(String messageError, boolean playerFroze);
        void OnPlayerErrorListenerAdmin(String messageError);
    }

    /**
     * Called from the constructor, so a subclass must answer without its own fields, which Java
     * has not yet initialised while the superclass constructor runs; the same holds for
     * getClassService.
     */
    public abstract String getReceiverApplicationId();

    public abstract Class<?> getClassService();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another type is ignored and mService stays null.
            if (!(binder instanceof MyPlayerServiceBase.LocalBinder)) return;
            mService = ((MyPlayerServiceBase.LocalBinder) binder).getService();
            // Listener first, then sendInitState, so the state events the service posts find a
            // listener.
            mService.setOnPlayerListener(onPlayerListener);
            mService.sendInitState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MyPlayerAbstract(Context context, MediaRouteButton mediaRouteButton, MyCast.onEvent event) {
        mContext = context;
        // Built before the binding, so its first report comes before the service's.
        myCast = new MyCast(context, mediaRouteButton, getReceiverApplicationId(), event);
        Intent intent = new Intent(context, getClassService());
        // Starting before binding keeps the service alive after unbind, since a started service
        // ends only when stopped, not when its clients leave.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void SetOnPlayerListener(OnPlayerListener listener) {
        onPlayerListener = listener;
        // Before binding only the field is set; onServiceConnected passes it on.
        if (mService != null) mService.setOnPlayerListener(listener);
    }

    public void play(UneRadio radio) throws Exception {
        // With a connected cast session the first stream goes to the receiver, and
        // OnPlayerPlayListener fires at once without waiting for the receiver.
        if (myCast.isConnectedToCast()) {
            myCast.load(radio.STREAMS[0], radio.getNom(), radio.getUrlImageBig());
            if (onPlayerListener != null) onPlayerListener.OnPlayerPlayListener();
            return;
        }
        if (mService == null) throw new Exception("player service not bound");
        mService.play(radio);
    }

    public void stop() {
        // Both are stopped, since either may be the one playing.
        myCast.stop();
        if (mService != null) mService.stop();
    }

    public boolean isPlaying() {
        // Reflects only the local service, not the cast session.
        return mService != null && mService.isPlaying();
    }

    void unbind() {
        // Cleared first, so events already posted to the main thread find no listener;
        // unbindService throws IllegalArgumentException for a connection that is not bound, such
        // as on a second call, and the catch absorbs it.
        if (mService != null) mService.setOnPlayerListener(null);
        mService = null;
        try {
            mContext.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
