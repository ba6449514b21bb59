/*
 * Robolectric tests of start, menu, consent, parameters and ads, run through MainActivity and its
 * GestionApp against the local Backend, whose parameters a test may change. resetBackend restores
 * those parameters and sets the store back to unpaid after each test. started waits until
 * gestionPub exists and the radio list has rows, and adRows counts list items of view type 110.
 * texts joins every TextView under a view, each followed by "|", so a contains check with the
 * trailing bar matches a whole label. Timing relies on waitFor and idleFor moving the main
 * looper's clock.
 */
package com.brivano.indonesie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/**
 * Start, menu, remove-ads and house ads run through GestionApp against the settings of the backend
 * stand-in (stubs/backend-data.json: a native every 8 rows, interstitial every 5 actions).
 */
public class GestionTest extends AppTestBase {

    @After
    public void resetBackend() {
        // Tests change the backend's parameters and the store's paid flag; both are put back here
        // so the next test starts from the defaults.
        Backend.get().reset();
        setStorePaid(false);
    }

    static MainActivity started() {
        MainActivity a = startMain();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // A non-null gestionPub together with list rows is taken as the end of the start sequence.
        waitFor(() -> a.gestionApp.gestionPub != null && list.getChildCount() > 0);
        return a;
    }

    static int adRows(MainActivity a) {
        int n = 0;
        // Counts adapter positions rather than attached views, so rows off screen are counted too.
        for (int i = 0; i < a.myListViewRadio.getItemCount(); i++) if (a.myListViewRadio.getItemViewType(i) == 110) n++;
        return n;
    }

    static String texts(View v) {
        // A TextView gives its own text; a ViewGroup recurses through its children in order; any
        // other view adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static int visibility(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheLoadingScreenThenTheList() {
        MainActivity a = startMain();
        // The start may already have finished during setup, so the loading page is checked only
        // while gestionPub is still null.
        if (a.gestionApp.gestionPub == null) assertEquals(View.VISIBLE, visibility(a, R.id.include_page_loading));
        RecyclerView list = a.findViewById(R.id.listView_radio);
        waitFor(() -> a.gestionApp.gestionPub != null && list.getChildCount() > 0);
        assertEquals(View.GONE, visibility(a, R.id.include_page_loading));
        assertEquals("100%", ((TextView) a.findViewById(R.id.tv_loading_value)).getText().toString());
        assertEquals(View.GONE, visibility(a, R.id.include_block_rgpd_page_1));
        assertEquals(View.GONE, visibility(a, R.id.include_block_page_update_app));
    }

    @Test
    public void menuOpensBatterySettingsAndRating() {
        MainActivity a = started();
        a.findViewById(R.id.menu_rl_privacy).performClick();
        // With the default parameters the consent entry stays hidden, unlike the test that sets
        // GRPD.
        assertEquals(View.GONE, visibility(a, R.id.ll_consent));
        assertEquals(View.VISIBLE, visibility(a, R.id.tv_optimization));
        a.findViewById(R.id.tv_optimization).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.menu_rl_privacy).performClick();
        a.findViewById(R.id.tv_rate_this_app).performClick();
        // Yes in the rating dialog opens the store listing and records that rating is done.
        click(ShadowDialog.getLatestDialog(), R.id.rating_button_yes);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.brivano.indonesie", store.getDataString());
        assertTrue(a.myBddParam.isRatingDone());
    }

    @Test
    public void removeAdsPopupUnpaidKeepsTheAds() {
        MainActivity a = started();
        waitFor(() -> adRows(a) > 0);
        assertEquals(View.VISIBLE, a.pageMenu.ll_remove_ads.getVisibility());
        a.findViewById(R.id.menu_rl_privacy).performClick();
        a.findViewById(R.id.tv_remove_ads).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.remove_all_ads), ((TextView) popup.findViewById(R.id.title)).getText().toString());
        click(popup, R.id.rating_button_yes);
        // A condition that is always true makes waitFor idle the looper exactly once, so work
        // posted by the purchase flow runs before the checks.
        waitFor(() -> true);
        assertFalse(a.myBddParam.isAdsRemoved());
        assertTrue(adRows(a) > 0);
        assertEquals(View.VISIBLE, a.pageMenu.ll_remove_ads.getVisibility());
    }

    @Test
    public void houseAdsInListBannerPlayerAndInterstitialAfterTheThreshold() {
        MainActivity a = started();
        waitFor(() -> adRows(a) > 0);
        // a campaign row after every 8 radios
        assertEquals(110, a.myListViewRadio.getItemViewType(8));
        assertEquals(0, a.myListViewRadio.getItemViewType(7));
        assertEquals(110, a.myListViewRadio.getItemViewType(17));
        // The row is created and bound directly, so its content can be checked without scrolling
        // the list.
        RecyclerView.ViewHolder row = a.myListViewRadio.onCreateViewHolder(a.findViewById(R.id.listView_radio), 110);
        a.myListViewRadio.onBindViewHolder(row, 8);
        assertTrue(texts(row.itemView).contains("Cuaca Indonesia|"));
        row.itemView.performClick();
        assertEquals("https://store.example/app/cuaca", shadowOf(a).getNextStartedActivity().getDataString());
        // The backend records a display and a click, each keyed by the identifier and the campaign
        // name.
        waitFor(() -> Backend.get().stats().containsAll(java.util.Arrays.asList(
                a.myBddParam.getIdentifiant(a) + " cuaca display", a.myBddParam.getIdentifiant(a) + " cuaca click")));

        assertEquals(1, a.ll_native_ads.getChildCount());
        assertTrue(texts(a.ll_native_ads).contains("Resep Nusantara|"));
        assertTrue(a.myDetailNative.hasNative());
        assertTrue(texts(a.findViewById(R.id.page_lecture_detail_native)).contains("Cuaca Indonesia|"));

        // Four actions stay below the threshold, so no shown dialog may hold the interstitial; the
        // fifth action opens it.
        for (int i = 1; i <= 4; i++) a.mGestionRadio.addAction();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(texts(d.getWindow().getDecorView()).contains("Kamus"));
        a.mGestionRadio.addAction();
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter.isShowing());
        assertTrue(texts(inter.getWindow().getDecorView()).contains("Kamus Indonesia|"));
        // The call-to-action closes the interstitial and starts the store link from the
        // application context.
        click(inter, R.id.tv_cta);
        assertFalse(inter.isShowing());
        assertEquals("https://store.example/app/kamus", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void consentAskedOnceRememberedAndReachableFromTheMenu() {
        // With GRPD on, the start asks for consent, and no ad rows appear until it is answered.
        Backend.get().param().addProperty("GRPD", true);
        MainActivity a = startMain();
        waitFor(() -> a.findViewById(R.id.include_block_rgpd_page_1).getVisibility() == View.VISIBLE);
        assertEquals(0, adRows(a));
        // Refusing on page 1 leads to page 2, and refusing there closes it and stores the refusal;
        // ads still follow.
        a.findViewById(R.id.include_block_rgpd_page_1).findViewById(R.id.bt_grpd_refuse).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.include_block_rgpd_page_2));
        a.findViewById(R.id.include_block_rgpd_page_2).findViewById(R.id.bt_grpd_refuse).performClick();
        assertEquals(View.GONE, visibility(a, R.id.include_block_rgpd_page_2));
        assertFalse(a.myBddParam.isGrpdAccepted());
        waitFor(() -> adRows(a) > 0);

        a.findViewById(R.id.menu_rl_privacy).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_consent));
        a.findViewById(R.id.ll_consent).performClick();
        a.findViewById(R.id.include_block_rgpd_page_1).findViewById(R.id.bt_grpd_accept).performClick();
        assertTrue(a.myBddParam.isGrpdAccepted());

        // A new activity reads the stored answer, so page 1 is not shown again.
        MainActivity b = started();
        assertEquals(View.GONE, visibility(b, R.id.include_block_rgpd_page_1));
    }

    @Test
    public void parametersReachTheAppStoredOnesServeOnFailureAndOldVersionsMustUpdate() {
        MainActivity a = started();
        assertEquals(View.VISIBLE, a.pageMenu.ll_remove_ads.getVisibility());
        Backend.get().param().addProperty("REMOVE_ADS", false);
        Backend.get().param().addProperty("ERROR", true);
        // With ERROR set, REMOVE_ADS false is not applied and the entry stays visible, as with the
        // parameters from the earlier start.
        MainActivity b = started();
        assertEquals(View.VISIBLE, b.pageMenu.ll_remove_ads.getVisibility());
        Backend.get().param().remove("ERROR");
        MainActivity c = started();
        // Once ERROR is removed, REMOVE_ADS false reaches the app and the remove-ads entry is
        // hidden.
        assertEquals(View.GONE, c.pageMenu.ll_remove_ads.getVisibility());
        assertFalse(c.gestionApp.getParamGestionApp().REMOVE_ADS);

        // this build (versionCode 88) is below VERSION_MIN: update page, no ads
        Backend.get().param().addProperty("VERSION_MIN", 89);
        // The update page shows, and neither list nor player ads are loaded.
        MainActivity d = started();
        assertEquals(View.VISIBLE, visibility(d, R.id.include_block_page_update_app));
        d.findViewById(R.id.bt_update_app).performClick();
        assertEquals("market://details?id=com.brivano.indonesie", shadowOf(d).getNextStartedActivity().getDataString());
        assertEquals(0, adRows(d));
        assertEquals(0, d.ll_native_ads.getChildCount());
    }

    @Test
    public void paidPurchaseRemovesEveryAdNowAndAtTheNextStart() {
        MainActivity a = started();
        waitFor(() -> adRows(a) > 0);
        // The paid flag is set before the popup opens, so the purchase succeeds.
        setStorePaid(true);
        a.openPopupRemoveAds();
        click(ShadowDialog.getLatestDialog(), R.id.rating_button_yes);
        // The purchase completes asynchronously, so the looper is driven until the removal is
        // stored.
        waitFor(() -> a.myBddParam.isAdsRemoved());
        assertEquals(0, adRows(a));
        assertEquals(View.GONE, a.pageMenu.ll_remove_ads.getVisibility());

        // The next start reads the stored removal and loads no ads at all.
        MainActivity b = started();
        assertEquals(0, adRows(b));
        assertEquals(0, b.ll_native_ads.getChildCount());
        assertFalse(b.myDetailNative.hasNative());
    }

    @Test
    public void playerNativeAlternatesWithTheRadioDetail() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The clock is measured from the moment the native is ready.
        waitFor(() -> a.myDetailNative.hasNative());
        ViewFlipper vf = a.findViewById(R.id.vf_detail_lecture);
        assertEquals(0, vf.getDisplayedChild());
        // The detail stays at 29 s, the native shows by 31 s, and the detail returns by 41 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(0, vf.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, vf.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, vf.getDisplayedChild());

        // the countdown ends with the activity
        c.pause().stop().destroy();
        TextView countdown = a.findViewById(R.id.tv_detail_native);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, the countdown text read at 100 ms must be unchanged 3 s later.
        assertEquals(shown, countdown.getText().toString());
    }
}
