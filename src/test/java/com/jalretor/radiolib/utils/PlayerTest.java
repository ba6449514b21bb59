/*
 * Drives MainActivity and the bound player service from PlayerTestBase through the user's paths:
 * tapping a radio row, play/pause, the notification's stop action, stream titles, the sleep timer,
 * volume, audio ads, the cast button and Android Auto browsing. The streams come from the local
 * backend, whose ICY titles change every 5 seconds. Each test first calls start(), which waits
 * until the activity is bound to `service` and the list is loaded. It then drives state forward
 * with waitFor or main-looper idling.
 */
package com.jalretor.radiolib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.media.PlayerAutoResult;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.google.gson.Gson;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.Backend;

/** MainActivity and the player service against the stand-in's streams. */
public class PlayerTest extends PlayerTestBase {

    @Test
    public void aTapPlaysTheStreamThenStopRestartAndClose() {
        MainActivity a = start();
        UneRadio r = tapRow(a, 0);
        // The tap sets state 1 at once, before the stream is prepared; the asserts below pair
        // state 0 with a started player and state 2 with a released one.
        assertEquals(1, a.mGestionRadio.getEtatCourant());
        ShadowMediaPlayer mp = shadowOf(service.mediaPlayer);
        // The player must be fed the first stream URL of the radio that tapRow reports as current.
        assertEquals(DataSource.toDataSource(r.STREAMS[0]), mp.getDataSource());
        waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.session.getController().getPlaybackState().getState());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // While playing, play/pause stops at once: the service drops its MediaPlayer rather than
        // pausing it.
        a.barLecture.imageView_btPlayPause.performClick();
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertNull(service.mediaPlayer);
        assertFalse(a.player.isPlaying());

        a.barLecture.imageView_btPlayPause.performClick();
        waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
        // the notification's play/stop action, through MyIntentService
        Intent stop = shadowOf(shadowOf(service).getLastForegroundNotification().actions[1].actionIntent).getSavedIntent();
        Robolectric.buildService(MyIntentService.class, stop).create().startCommand(0, 1);
        waitFor(() -> a.mGestionRadio.getEtatCourant() == 2);
        assertFalse(a.player.isPlaying());

        a.barLecture.imageView_btPlayPause.performClick();
        // Playback is restarted first so that the close button is tested as stopping a live stream
        // and returning to the radio list.
        a.findViewById(R.id.imageView_btCroixFermer).performClick();
        assertFalse(a.player.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.listView_radio).getVisibility());
    }

    @Test
    public void theStreamTitleReachesTheSongBarAndFollowsIt() {
        MainActivity a = start();
        tapRow(a, 0);
        TextView t = a.findViewById(R.id.textView_titreMusique);
        // Backend song entries have the form "artist - title", so " - " marks a real song title
        // rather than the radio name; the second wait needs the next title, one 5-second slot
        // later.
        waitFor(() -> t.getText().toString().contains(" - "));
        String first = t.getText().toString();
        waitFor(() -> t.getText().toString().contains(" - ") && !t.getText().toString().equals(first));
        assertEquals(View.VISIBLE, t.getVisibility());
        String shown = t.getText().toString();
        tapRow(a, 1); // another radio: no title until its stream sends one, whose reader may be quick
        // Main-looper tasks run one at a time, up to 50, and stop at the first change of text, so
        // the cleared title is caught before the new stream's first title can replace it.
        for (int i = 0; i < 50 && t.getText().toString().equals(shown); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("", t.getText().toString());
    }

    @Test
    public void sleepTimerTicksCancelsAndStopsThePlaybackAtZero() {
        MainActivity a = start();
        tapRow(a, 0);
        waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
        View page = a.findViewById(R.id.include_block_page_timer);
        TextView decompte = page.findViewById(R.id.tv_text_decompte);
        ((WheelPicker) page.findViewById(R.id.spinner_minute)).setSelectedItemPosition(1);
        page.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:04:59", decompte.getText().toString());

        page.findViewById(R.id.button_cancel).performClick();
        assertFalse(service.isTimerActivated());
        // Six minutes is past the 5 the cancelled timer had, so playback still running (state 0)
        // proves the cancel took effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, a.mGestionRadio.getEtatCourant());

        ((WheelPicker) page.findViewById(R.id.spinner_minute)).setSelectedItemPosition(1);
        page.findViewById(R.id.button_ok).performClick();
        // Exactly 300 seconds reaches zero, which must stop playback, release the player, turn the
        // timer off and hide the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertNull(service.mediaPlayer);
        assertFalse(service.isTimerActivated());
        assertEquals(View.INVISIBLE, decompte.getVisibility());
    }

    @Test
    public void theVolumeBarSetsTheMusicVolume() {
        MainActivity a = start();
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        a.barInfosChanson.seekBar_volume.setProgress(50);
        // A bar at 50 must give the integer half of the music stream's maximum volume.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.barInfosChanson.seekBar_volume.setProgress(0);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void withoutAudioAdTheRadioPlaysAtOnce() {
        MainActivity a = start();
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Empty settings have no ad key, so no ad object is made and a tap plays at once.
        service.initTargetSpot(1, new ParamGestionApp(), am, null);
        assertNull(service.myTargetSpotAudio);
        tapRow(a, 0);
        assertNotNull(service.mediaPlayer);

        // with a key but no ad ready, the first play (an ad play) goes on at once too
        ParamGestionApp p = new ParamGestionApp();
        p.TARGETSPOT_API_KEY = "key";
        p.TARGETSPOT_STATION_ID = "station";
        p.AUDIO_ADS_ENABLED = true;
        // With ads from the first play and the launch threshold at 99, this play counts as an ad
        // play, yet no ad is loaded, so the stream must still start.
        p.AUDIO_ADS_START_AT_X_PLAY = 1;
        p.AUDIO_ADS_ENABLED_AT_X_LAUNCH = 99;
        service.initTargetSpot(1, p, am, null);
        assertNotNull(service.myTargetSpotAudio);
        tapRow(a, 1);
        assertNotNull(service.mediaPlayer);
        waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
    }

    @Test
    public void castButtonHiddenWhenCastIsUnavailable() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        // The button is made visible before start/resume so that the test proves the activity
        // itself hides it when cast is unavailable.
        a.pagePlayer.ll_bt_cast.setVisibility(View.VISIBLE);
        c.start().resume().visible();
        waitFor(() -> a.pagePlayer.ll_bt_cast.getVisibility() == View.GONE);
        assertFalse(a.player.myCast.isConnectedToCast());
    }

    @Test
    public void androidAutoGetsTheRadiosAsPlayableItems() {
        MainActivity a = start();
        PlayerAutoResult result = new PlayerAutoResult();
        service.onLoadChildren("root", result);
        waitFor(() -> result.items != null);
        // The root gives all 40 radios of the backend data, each playable, in the backend's
        // default order (most liked, then by name).
        assertEquals(40, result.items.size());
        for (MediaBrowserCompat.MediaItem item : result.items) assertTrue(item.isPlayable());
        assertEquals("Kabar Surabaya", result.items.get(0).getDescription().getTitle());
        // with the backend down, the browser is told that the items could not be loaded
        PlayerAutoResult failed = new PlayerAutoResult();
        // While the flag is set, every backend API request answers with an error. It is cleared in
        // finally because the backend lives for the whole JVM and a stuck flag would break later
        // tests.
        Backend.get().down = true;
        try {
            service.onLoadChildren("root", failed);
            waitFor(() -> failed.sent);
        } finally {
            Backend.get().down = false;
        }
        // The result was sent (failed.sent) yet holds no items, which tells the browser that
        // loading failed.
        assertNull(failed.items);
        // a radio the service starts itself (here the alarm's start command) is named in the app
        UneRadio r = service.androidAutoService.getRadios().get(3);
        // The radio goes in as JSON under EXTRA_RADIO; the activity must then show the same radio
        // name as current.
        controller.withIntent(new Intent().putExtra(MyPlayerServiceBase.EXTRA_RADIO, new Gson().toJson(r))).startCommand(0, 1);
        waitFor(() -> r.getNom().equals(a.mGestionRadio.getRadioCourante().getNom()));
    }
}
