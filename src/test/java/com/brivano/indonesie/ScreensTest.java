/*
 * Walks a single MainActivity through its pages, popups and dialogs in one test, checking that
 * each one is shown and that the ids the code casts resolve to the expected view classes. is fails
 * with the expected class and the id's entry name, and shown fails unless the view is VISIBLE. The
 * steps depend on one another, because each click starts from the page the previous step left
 * open.
 */
package com.brivano.indonesie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.indonesie.include.Menu;
import com.brivano.popup_new.PopupNewAlarm;
import com.google.gson.Gson;
import com.jalretor.radiolib.layout.FlowLayout;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * activity_main and every layout the app inflates, reached through the app's own classes: each page
 * the menu opens, the list rows, popups and dialogs, with the view classes the code casts to.
 */
public class ScreensTest extends AppTestBase {

    static void is(View root, int id, Class<?> c) {
        View v = root.findViewById(id);
        // isInstance is false for null, so a missing id fails here as well as a view of the wrong
        // class.
        assertTrue(c.getSimpleName() + " expected for " + root.getResources().getResourceEntryName(id), c.isInstance(v));
    }

    static void shown(MainActivity a, int id) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    @Test
    public void everyScreenInflatesWithTheClassesTheCodeCasts() {
        MainActivity a = startMain();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // More than two bound rows are needed so the first child is a real radio row once loading
        // is over.
        waitFor(() -> a.findViewById(R.id.include_page_loading).getVisibility() == View.GONE
                && list.getChildCount() > 2);
        shown(a, R.id.hsv_onglet);
        is(list.getChildAt(0), R.id.ll_coeur_likes, LinearLayout.class);

        // order selector rows, then the list rows of every other type
        a.findViewById(R.id.rl_selector).performClick();
        is(a.findViewById(R.id.ll_selector), R.id.tv_libelle, TextView.class);
        // Building holders directly checks that each of these view types inflates, without needing
        // such rows in the list.
        for (int type : new int[]{1, 100, 101, 103, 110}) {
            assertTrue(a.myListViewRadio.onCreateViewHolder(list, type).itemView != null);
        }

        // player page, after a tap on the first radio
        list.getChildAt(0).performClick();
        a.findViewById(R.id.menu_rl_detail).performClick();
        shown(a, R.id.include_block_detail_lecture);
        View player = a.findViewById(R.id.include_block_detail_lecture);
        is(player, R.id.ll_alarm, LinearLayout.class);
        is(player, R.id.ll_cats, FlowLayout.class);
        is(player, R.id.ll_bar_lecture, LinearLayout.class);
        // The permission is granted before confirming the upload dialog, as in RadioPagesTest's
        // logo test.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.pagePlayer.showAlertUploadLogo();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        // alarm, then the timer through the header
        a.findViewById(R.id.menu_rl_timer).performClick();
        shown(a, R.id.include_block_page_alarm);
        View alarm = a.findViewById(R.id.include_block_page_alarm);
        is(alarm, R.id.ll_alarm, RelativeLayout.class);
        is(alarm, R.id.spinner_minute, WheelPicker.class);
        alarm.findViewById(R.id.ll_timer).performClick();
        shown(a, R.id.include_block_page_timer);
        is(a.findViewById(R.id.include_block_page_timer), R.id.spinner_heure, WheelPicker.class);

        a.findViewById(R.id.menu_rl_ajouter).performClick();
        shown(a, R.id.include_block_page_ajouter);

        // menu page, its history popup, then the privacy page
        a.findViewById(R.id.menu_rl_privacy).performClick();
        shown(a, R.id.include_page_menu);
        a.findViewById(R.id.tv_my_download).performClick();
        shown(a, R.id.container_historic);
        // The history popup is closed and the menu page reactivated so the privacy link can be
        // reached.
        a.barInfosChanson.closePopupHisto();
        a.menu.setPageActive(Menu.page.MENU);
        a.findViewById(R.id.tv_privacy_policy).performClick();
        shown(a, R.id.include_block_page_privacy);
        is(a.findViewById(R.id.include_block_page_privacy), R.id.iv_close, TextView.class);

        // search with its category page, and back to the list
        a.findViewById(R.id.menu_rl_search).performClick();
        shown(a, R.id.include_bar_search);
        a.findViewById(R.id.include_bar_categorie).performClick();
        shown(a, R.id.include_page_categorie);
        // The view returns to the music list, then rl_gris opens the city popup.
        a.findViewById(R.id.menu_rl_musique).performClick();
        a.findViewById(R.id.rl_gris).performClick();
        shown(a, R.id.container_popup_ville);

        // dialogs and the unused alarm popup
        a.openRating();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Constructing the popup inflates its layout into container_historic, and nothing more is
        // done with it.
        new PopupNewAlarm(a, (RelativeLayout) a.findViewById(R.id.container_historic));
        // Both values of interDesignPopup are tried. Each promo dialog must contain iv_etoile5,
        // and it is dismissed so that the next getLatestDialog returns the new one.
        for (boolean popup : new boolean[]{true, false}) {
            Campagne c = new Gson().fromJson("{\"titre\":\"T\",\"note\":4.5,\"interDesignPopup\":" + popup + "}", Campagne.class);
            a.gestionApp.getViewInterAutoPromo(c).show(null);
            Dialog d = ShadowDialog.getLatestDialog();
            is(d.getWindow().getDecorView(), R.id.iv_etoile5, android.widget.ImageView.class);
            d.dismiss();
        }
    }
}
