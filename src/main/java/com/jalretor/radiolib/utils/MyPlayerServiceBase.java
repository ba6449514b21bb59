/*
 * Runs radio playback inside a media browser service, so the app, the notification, the media
 * session and Android Auto all act on the same MediaPlayer. A request goes through play, which
 * clears the old stream, holds the radio in radioEnAttente and either lets MyTargetSpotAudio play
 * an ad first or calls playNow. playNow prepares the player asynchronously and starts a daemon
 * thread that reads stream titles. The generation counter, bumped by every stopPlayer, ties each
 * title reader to one stream so stale titles are dropped. State changes refresh the session and
 * the notification, and every listener event goes through send.
 */
package com.jalretor.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.gson.Gson;
import com.jalretor.radiolib.R;
import com.jalretor.radiolib.audio_ads.MyTargetSpotAudio;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotView;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Player service: plays STREAMS[0] of a radio with MediaPlayer, reads the ICY StreamTitle on its
 * own connection, keeps a foreground notification and a media session, runs the sleep timer and
 * the audio-ad gate. Every event goes to the bound player's listener on the main thread.
 */
public abstract class MyPlayerServiceBase extends MediaBrowserServiceCompat {
    /** Intent extra: the radio to play, as UneRadio JSON (the alarm receiver sends it). */
    public static final String EXTRA_RADIO = "radio";
    private static final String CHANNEL = "player";
    /**
     * The same id serves the foreground notification and the one left after a stop, so each
     * replaces the previous.
     */
    private static final int ID_NOTIF = 1;
    private static final String TAG = "MY_PLAYER";

    /** The running service, reached by MyIntentService. */
    static MyPlayerServiceBase instance = null;

    /**
     * Non-null from playNow until stopPlayer, so it already counts as playing while still
     * preparing.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * The last radio given to playNow; kept after a stop so onPlay and the play/stop action can
     * restart it.
     */
    UneRadio radio = null;
    /**
     * Non-null only between play and playNow, while an audio ad or its request runs; the
     * stopPlayer inside playNow clears it.
     */
    UneRadio radioEnAttente = null;
    /**
     * True only once MediaPlayer is prepared and started; isPlaying is wider and includes
     * preparing and the ad wait.
     */
    boolean playing = false;
    /**
     * Latest ICY title of the current stream, reset to empty by each stopPlayer.
     */
    String titre = "";
    /** Changes at each new stream or stop, so a title reader of an older stream ends. */
    volatile int generation = 0;
    /**
     * Zero means no timer runs.
     */
    int secondesRestantes = 0;
    MediaSessionCompat session;
    MyTargetSpotAudio myTargetSpotAudio = null;
    AndroidAutoService androidAutoService = null;
    MyPlayerAbstract.OnPlayerListener onPlayerListener = null;
    /**
     * Main-thread handler for listener events, timer ticks and titles coming from the reader
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /** MyPlayerService gives the Android Auto browser of the app. */
    public abstract AndroidAutoService getAndroidAutoService();

    public class LocalBinder extends Binder {
        public MyPlayerServiceBase getService() {
            return MyPlayerServiceBase.this;
        }
    }

    private interface Event {
        void on(MyPlayerAbstract.OnPlayerListener l);
    }

    /**
     * The listener is read when the runnable runs, not when it is posted, so an event goes to
     * whichever listener is set then, or nowhere.
     */
    private void send(final Event e) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (onPlayerListener != null) e.on(onPlayerListener);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new MediaSessionCompat(this, TAG);
        session.setCallback(new MediaSessionCompat.Callback() {
            // Resumes the last radio only when nothing is playing or waiting.
            @Override public void onPlay() { if (!isPlaying() && radio != null) play(radio); }
            @Override public void onPause() {
                // A pause is a stop for a live stream; unlike onStop it reports a pause rather
                // than a stop.
                stop();
                send(l -> l.OnPlayerPauseListener());
            }
            @Override public void onStop() { stopFromService(); }
            @Override public void onSkipToNext() { send(l -> l.OnPlayerNextAsked()); }
            @Override public void onSkipToPrevious() { send(l -> l.OnPlayerPreviousAsked()); }
            @Override public void onPlayFromSearch(final String query, Bundle extras) { send(l -> l.OnPlayerFindAsked(query)); }
            @Override public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // An id that matches no radio does nothing.
                for (UneRadio r : getAutoService().getRadios())
                    if (r.getIdString().equals(mediaId)) {
                        play(r);
                        sendInitState();
                    }
            }
        });
        // The token lets browser clients such as Android Auto control this session.
        setSessionToken(session.getSessionToken());
        // Publishes a STOPPED state with every action before any radio plays.
        majSession();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarm hands its radio over as JSON.
        if (intent != null && intent.hasExtra(EXTRA_RADIO)) {
            // sendInitState after play, so a bound player learns of the radio the alarm started.
            play(new Gson().fromJson(intent.getStringExtra(EXTRA_RADIO), UneRadio.class));
            sendInitState();
        }
        // The system does not recreate the service after killing it unless it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Media browser clients bind with SERVICE_INTERFACE and get the browser binder; any other
        // bind, such as the one from MyPlayerAbstract, gets a LocalBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Pending events and timer ticks are dropped first, so none runs against the released
        // session.
        handler.removeCallbacksAndMessages(null);
        // stopPlayer bumps generation, which ends the title reader at its next block.
        stopPlayer();
        stopForeground(true);
        session.release();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // One root for every client; onLoadChildren ignores parentId and always answers with the
        // same list.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        getAutoService().setMediaItems(result);
    }

    private AndroidAutoService getAutoService() {
        // Created lazily from the subclass, on the first browse or media-id request.
        if (androidAutoService == null) androidAutoService = getAndroidAutoService();
        return androidAutoService;
    }

    /** Called by the player once bound: the listener, then the state it finds. */
    void setOnPlayerListener(MyPlayerAbstract.OnPlayerListener l) {
        onPlayerListener = l;
    }

    void sendInitState() {
        if (isPlaying()) {
            // During the ad wait, radio may still hold the previous station, so the waiting one is
            // reported.
            final UneRadio r = radioEnAttente != null ? radioEnAttente : radio;
            // Copied now, so the posted event carries the title of this moment.
            final String t = titre;
            send(l -> l.OnPlayerInitPlayingListener(r));
            if (!t.isEmpty()) send(l -> l.OnPlayerTitleChangeListener(t, false));
        } else {
            send(l -> l.OnPlayerInitNotPlayingListener());
        }
    }

    public boolean isPlaying() {
        // True from play until stopPlayer, covering the ad wait and preparing, not only while
        // sound plays.
        return mediaPlayer != null || radioEnAttente != null;
    }

    /** Plays the radio, after an audio ad when MyTargetSpotAudio has one to play. */
    public void play(UneRadio r) {
        // Releases any current player and ad before holding the new radio.
        stopPlayer();
        radioEnAttente = r;
        // Clears the displayed title at once.
        send(l -> l.OnPlayerTitleChangeListener("", false));
        // Foreground starts before the ad or the prepare, so the service is in the foreground for
        // the whole wait.
        startForeground(ID_NOTIF, notification());
        // The ad callbacks set in initTargetSpot call playNow when the ad ends or has no fill.
        if (myTargetSpotAudio != null) myTargetSpotAudio.launchAudioAd(r);
        else playNow(r);
    }

    /** Stop asked by the player: no stop event back. */
    public void stop() {
        stopPlayer();
        // With nothing playing, majNotification leaves the foreground state but keeps a
        // notification for the last radio.
        majNotification();
    }

    private void stopFromService() {
        stop();
        send(l -> l.OnPlayerStopListener());
    }

    private void stopPlayer() {
        // Ad callbacks check this field, so clearing it stops a cancelled request from reaching
        // playNow.
        radioEnAttente = null;
        if (myTargetSpotAudio != null && myTargetSpotAudio.isPlaying()) myTargetSpotAudio.stop();
        // Bumped so a running title reader stops and the titles it has already posted are dropped.
        generation++;
        playing = false;
        titre = "";
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        majSession();
    }

    private void playNow(UneRadio r) {
        // Also clears radioEnAttente, so from here isPlaying rests on mediaPlayer.
        stopPlayer();
        radio = r;
        // Captured after the bump in stopPlayer, so only this stream's reader finds it equal to
        // generation.
        final int gen = generation;
        try {
            String url = r.STREAMS[0];
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            // Prepared asynchronously; only here does playing turn true and STATE_PLAYING get
            // published.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                playing = true;
                majSession();
                majNotification();
                send(l -> l.OnPlayerPlayListener());
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> send(l -> l.OnPlayerBufferingListener(percent)));
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                // Stalls map onto the buffering event: 0 when one starts and 100 when it ends.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) send(l -> l.OnPlayerBufferingListener(0));
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) send(l -> l.OnPlayerBufferingListener(100));
                return false;
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                erreur("MediaPlayer error what=" + what + " extra=" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener for it.
                return true;
            });
            // A live stream that ends counts as a stop and reports OnPlayerStopListener.
            mediaPlayer.setOnCompletionListener(mp -> stopFromService());
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // Buffering 0 is sent at once, before any prepare callback.
            send(l -> l.OnPlayerBufferingListener(0));
            // The reader opens a second connection to the same URL.
            lireTitres(url, gen);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            erreur(String.valueOf(e.getMessage()));
        }
        // Runs even after a failure: after erreur these publish the stopped state, and on success
        // the buffering state.
        majSession();
        majNotification();
    }

    private void erreur(final String message) {
        Log.e(TAG, message);
        // Stops first, then reports; the message is also sent as a title with the error flag set.
        stop();
        send(l -> l.OnPlayerErrorListener(message, true));
        send(l -> l.OnPlayerTitleChangeListener(message, true));
    }

    /** Reads the ICY metadata of the stream (Icy-MetaData: 1, icy-metaint) on its own thread. */
    private void lireTitres(final String url, final int gen) {
        Thread t = new Thread(() -> {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestProperty("Icy-MetaData", "1");
                c.setReadTimeout(20000);
                int metaint = c.getHeaderFieldInt("icy-metaint", 0);
                // Without an icy-metaint header the stream carries no metadata and the thread
                // ends.
                if (metaint <= 0) return;
                DataInputStream in = new DataInputStream(c.getInputStream());
                // Reused for every audio block, which is read and discarded.
                byte[] audio = new byte[metaint];
                String dernier = "";
                // generation is volatile so this loop sees the bump from stopPlayer; it is checked
                // once per block, so one more block may be read after a stop.
                while (gen == generation) {
                    in.readFully(audio);
                    // The length byte counts 16-byte units: 2 gives 32 bytes, and 0 gives an empty
                    // block that holds no title and is skipped.
                    byte[] meta = new byte[in.readUnsignedByte() * 16];
                    in.readFully(meta);
                    String s = new String(meta, "UTF-8");
                    int i = s.indexOf("StreamTitle='");
                    if (i < 0) continue;
                    // 13 is the length of StreamTitle=' so the title starts just after the quote;
                    // without a closing '; the rest of the block is taken, and trim removes
                    // padding bytes.
                    int j = s.indexOf("';", i + 13);
                    final String nv = s.substring(i + 13, j < 0 ? s.length() : j).trim();
                    // Only changes are posted.
                    if (nv.equals(dernier)) continue;
                    dernier = nv;
                    handler.post(() -> {
                        // Checked again on the main thread, since the stream may have changed
                        // between the read and the post.
                        if (gen != generation) return;
                        titre = nv;
                        majSession();
                        majNotification();
                        if (onPlayerListener != null) onPlayerListener.OnPlayerTitleChangeListener(nv, false);
                    });
                }
            } catch (Exception e) {
                Log.i(TAG, "lireTitres " + e.getMessage());
            } finally {
                if (c != null) c.disconnect();
            }
        });
        // Ends on a generation change, a read timeout or error, or the end of the stream, which
        // makes readFully throw.
        t.setDaemon(true);
        t.start();
    }

    /** The MyActionBroacast actions (notification buttons, the player page's previous/next), handed on by MyIntentService. */
    void onAction(String action) {
        MyActionBroacast a = new MyActionBroacast(this);
        if (a.getBroadcastPlaybackPrevious().equals(action)) send(l -> l.OnPlayerPreviousAsked());
        else if (a.getBroadcastPlaybackNext().equals(action)) send(l -> l.OnPlayerNextAsked());
        else if (a.getBroadcastPlaybackPlayStop().equals(action)) {
            // Play/stop toggle: a stop reports OnPlayerStopListener, and a start replays the last
            // radio or does nothing if none was ever played.
            if (isPlaying()) stopFromService();
            else if (radio != null) play(radio);
        }
    }

    public void ActivateTimer(int seconds) {
        // Cancels a running countdown first, so a new call restarts it instead of adding a second
        // chain of ticks.
        handler.removeCallbacks(tick);
        secondesRestantes = seconds;
        handler.postDelayed(tick, 1000);
    }

    public void DeactivateTimer() {
        handler.removeCallbacks(tick);
        secondesRestantes = 0;
    }

    public boolean isTimerActivated() {
        return secondesRestantes > 0;
    }

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            // Decrements, then reports: ActivateTimer(3) sends 2, 1 and 0 at one-second steps, and
            // the stop comes with 0.
            final int s = --secondesRestantes;
            send(l -> l.OnPlayerTimerListener(s));
            if (s > 0) handler.postDelayed(this, 1000);
            else stopFromService();
        }
    };

    /**
     * Audio ads before a radio: built only with a TargetSpot key and station; without them the
     * radio plays at once.
     */
    public void initTargetSpot(int nbLaunch, ParamGestionApp p, AudioManager am, TargetSpotView targetSpotView) {
        try {
            // An exception from here on leaves myTargetSpotAudio null, so play skips the ad.
            TargetSpotRequest request = new TargetSpotRequest(this, p.TARGETSPOT_API_KEY, p.TARGETSPOT_STATION_ID);
            if (targetSpotView != null) targetSpotView.setWrapperCallUrl(new WrapperCallUrl(request.wsApi));
            myTargetSpotAudio = new MyTargetSpotAudio(this, nbLaunch, p, am, request, targetSpotView, new MyTargetSpotAudio.OnEventAudio() {
                @Override public void launchPlaying() {
                    Log.d(TAG, "audio ad playing");
                }

                @Override public void canPlayRadio(UneRadio r, boolean isAd) {
                    // Ignores its radio argument and plays the waiting one, unless the request was
                    // cancelled in between.
                    if (radioEnAttente != null) playNow(radioEnAttente);
                }

                @Override public void noFill() {
                    // On no fill the radio starts only if no ad is playing.
                    if (radioEnAttente != null && !myTargetSpotAudio.isPlaying()) playNow(radioEnAttente);
                }
            });
        } catch (Exception e) {
            myTargetSpotAudio = null;
            Log.i(TAG, "initTargetSpot " + e.getMessage());
        }
    }

    private void majSession() {
        // Every transport action is offered in every state.
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        // playing gives PLAYING, waiting or preparing gives BUFFERING, anything else gives
        // STOPPED.
        int etat = playing ? PlaybackStateCompat.STATE_PLAYING : isPlaying() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_STOPPED;
        session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions).setState(etat, 0, 1).build());
        // Metadata stays on the last radio even after a stop, with the stream title as artist.
        if (radio != null) session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.getNom())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, titre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, radio.getUrlImageBig()).build());
        // The session is active only while playing or waiting.
        session.setActive(isPlaying());
    }

    private PendingIntent action(String action) {
        Intent i = new Intent(this, MyIntentService.class).setAction(action);
        // The request code comes from the action's hash, so the three buttons keep separate
        // PendingIntents instead of one replacing the others under FLAG_UPDATE_CURRENT.
        return PendingIntent.getService(this, action.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating the same id again on each build is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        MyActionBroacast a = new MyActionBroacast(this);
        // radio first, then the waiting one, then an empty UneRadio before any radio has been set.
        UneRadio r = radio != null ? radio : radioEnAttente != null ? radioEnAttente : new UneRadio();
        Intent ouvrir = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(r.getNom())
                .setContentText(titre)
                .setOngoing(isPlaying())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.player_previous), action(a.getBroadcastPlaybackPrevious()))
                .addAction(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(isPlaying() ? R.string.player_stop : R.string.player_play), action(a.getBroadcastPlaybackPlayStop()))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.player_next), action(a.getBroadcastPlaybackNext()))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.getSessionToken()).setShowActionsInCompactView(0, 1, 2));
        // getLaunchIntentForPackage can return null; the notification then has no tap action.
        if (ouvrir != null)
            b.setContentIntent(PendingIntent.getActivity(this, 0, ouvrir, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return b.build();
    }

    private void majNotification() {
        if (isPlaying()) {
            // Calling startForeground again with the same id updates the notification in place.
            startForeground(ID_NOTIF, notification());
        } else {
            // false keeps the notification, which can now be dismissed since it is no longer
            // ongoing; it is reposted with the play button when a radio is known.
            stopForeground(false);
            if (radio != null)
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID_NOTIF, notification());
        }
    }
}
