/*
 * Checks player rules of MainActivity with the service that PlayerTestBase provides: the buffering
 * percent from which a radio counts as playing, a second activity binding to a service that is
 * already playing, next and previous skipping ad rows, and when MyTargetSpotAudio plays an audio
 * ad. press routes a player button through MyIntentService, because the click itself only starts
 * that service. adClicks builds the ad player outside any activity and gives it a prepared
 * ShadowMediaPlayer before each click.
 */
package com.jalretor.radiolib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;
import com.jalretor.radiolib.audio_ads.MyTargetSpotAudio;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Buffering threshold, next/previous over ad rows, audio-ad play counts. */
public class PlayerRulesTest extends PlayerTestBase {

    @Test
    public void bufferingAbove70CountsAsPlaying() {
        MainActivity a = start();
        tapRow(a, 0);
        // The threshold is strict: 70 leaves state 1, and 71 gives 0, the playing state.
        service.onPlayerListener.OnPlayerBufferingListener(70);
        assertEquals(1, a.mGestionRadio.getEtatCourant());
        service.onPlayerListener.OnPlayerBufferingListener(71);
        assertEquals(0, a.mGestionRadio.getEtatCourant());
    }

    @Test
    public void anActivityBindingToThePlayingServiceShowsItsRadioPlaying() {
        // The second activity starts while the service plays row 2's radio. It must show that
        // radio playing on the detail page.
        UneRadio r = tapRow(start(), 2);
        MainActivity b = start();
        waitFor(() -> b.mGestionRadio.getEtatCourant() == 0 && b.mGestionRadio.getRadioCourante().getId() == r.getId());
        assertEquals(Menu.page.DETAIL, b.menu.getPageActive());
        assertEquals(r.STREAMS[0], service.radio.STREAMS[0]);
    }

    /** The player page's button, through MyIntentService and the service, to the activity. */
    static void press(MainActivity a, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes getNextStartedService return the intent started by this click. That
        // intent is then run through a freshly built MyIntentService.
        shadowOf(app).clearStartedServices();
        a.findViewById(id).performClick();
        Intent i = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyIntentService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void nextAndPreviousSkipAdRowsAndNextWrapsToTheTop() {
        MainActivity a = start();
        // rows 8, 17, 26, 35, 44 are ads (NB_LIST_NATIVE 8), 45 the loading row
        UneRadio r0 = tapRow(a, 0), r9 = tapRow(a, 9), r7 = tapRow(a, 7);
        press(a, R.id.ll_next);
        waitFor(() -> a.mGestionRadio.getRadioCourante() == r9);
        press(a, R.id.ll_previous);
        waitFor(() -> a.mGestionRadio.getRadioCourante() == r7);
        // From row 43, next passes ad row 44 and loading row 45 and wraps to row 0.
        tapRow(a, 43);
        press(a, R.id.ll_next);
        waitFor(() -> a.mGestionRadio.getRadioCourante() == r0);
        assertEquals(r0.STREAMS[0], service.radio.STREAMS[0]);
    }

    /** Clicks 1..8 with an ad always ready: the ones that got an ad. */
    static List<Integer> adClicks(int nbLaunch) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ParamGestionApp p = new ParamGestionApp();
        p.AUDIO_ADS_ENABLED = true;
        // Trace: the first ad comes at play 4 and repeats every 3 plays, so at launch 3 the ads
        // fall on clicks 4 and 7. At launch 2, below the launch threshold, there is no repeat and
        // only click 4 gets an ad.
        p.AUDIO_ADS_START_AT_X_PLAY = 4;
        p.AUDIO_ADS_START_AT_X_PLAY_REPEAT = 3;
        p.AUDIO_ADS_ENABLED_AT_X_LAUNCH = 3;
        TargetSpotRequest request = new TargetSpotRequest(c, "key", "station");
        request.wsApi.URL_BASE = "http://127.0.0.1:8642/api/play"; // the stand-in has no ad to give
        List<Integer> ads = new ArrayList<>();
        List<Boolean> radios = new ArrayList<>();
        // each ad player gets a prepared ad (the stand-in's stream) once asked to be ready
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each new media player's shadow is collected, so the latest one can be prepared before
        // each click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        MyTargetSpotAudio audio = new MyTargetSpotAudio(c, nbLaunch, p, am, request, null, new MyTargetSpotAudio.OnEventAudio() {
            @Override public void launchPlaying() { }
            @Override public void canPlayRadio(UneRadio r, boolean isAd) { radios.add(isAd); }
            @Override public void noFill() { }
        });
        for (int click = 1; click <= 8; click++) {
            // The latest player is given the backend's first stream and marked prepared, so an ad
            // is always ready when launchAudioAd is called.
            ShadowMediaPlayer ad = players.get(players.size() - 1);
            ad.setDataSource(DataSource.toDataSource(Backend.get().streamUrls().get(0)));
            ad.setState(ShadowMediaPlayer.State.PREPARED);
            ad.invokePreparedListener();
            // A true return means this click got an ad. Stop ends the ad before the next click.
            if (audio.launchAudioAd(new UneRadio())) {
                ads.add(click);
                audio.launchAudioAd(new UneRadio()); // during the ad: not counted
                audio.stop();
            }
        }
        // The listener is cleared so later tests do not collect players into this list.
        ShadowMediaPlayer.setCreateListener(null);
        // Eight callbacks for eight clicks: the extra call made during each ad added none.
        assertEquals(8, radios.size());
        return ads;
    }

    @Test
    public void audioAdsStartAtTheXthPlayThenRepeatOnlyFromTheLaunchThreshold() throws Exception {
        assertEquals(Arrays.asList(4, 7), adClicks(3));
        assertEquals(Arrays.asList(4), adClicks(2));
    }
}
