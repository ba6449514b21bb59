/*
 * Exercises MainActivity's other pages against the reset Backend: song lookup and its history, the
 * add-radio form and its checks, the report form reached from a stream error, a personal category,
 * a logo picked from the gallery and uploaded, and the privacy text. The class extends
 * PlayerTestBase and reuses RadioListTest's static helpers to load the list and bind rows.
 * lookupRunning reads private fields of BarInfosChanson and WrapperITunes so a test can tell when
 * a lookup has ended even though nothing was added. Each test acts through clicks or the
 * activity's fields, then waits for the asynchronous result.
 */
package com.brivano.indonesie;

import static com.brivano.indonesie.RadioListTest.names;
import static com.brivano.indonesie.RadioListTest.radios;
import static com.brivano.indonesie.RadioListTest.row;
import static com.brivano.indonesie.RadioListTest.startLoaded;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.indonesie.bar.BarInfosChanson;
import com.brivano.indonesie.include.Menu;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.PlayerTestBase;
import com.jalretor.radiolib.wrapper.WrapperITunes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.Backend;

/** Song match, history, add radio and stream report from a failing stream, personal category, logo, privacy. */
public class RadioPagesTest extends PlayerTestBase {

    @Before
    public void resetBackend() {
        Backend.get().reset();
    }

    @Test
    public void matchedSongsShowTheirLinkAndStayInTheHistoryUntilDeleted() {
        MainActivity m = startMain();
        // a reply that comes after the title changed is not the new title's song
        m.barInfosChanson.setTitreEnCours("Suara Jakarta FM", "Tulus - Hati-Hati di Jalan", false);
        m.barInfosChanson.setTitreEnCours("Suara Jakarta FM", "Iklan", false);
        // The test waits on the wrapper's running flag, not on a list size, because the expected
        // outcome is that nothing is added; an immediate assert could pass before the stale reply
        // had even arrived.
        waitFor(() -> !lookupRunning(m));
        assertEquals(0, m.barInfosChanson.myGestionChansonsITunes.getList().size());
        // With no matched song, the download button stays hidden.
        assertEquals(View.GONE, m.findViewById(R.id.bt_download_song).getVisibility());

        m.barInfosChanson.setTitreEnCours("Suara Jakarta FM", "Noah - Separuh Aku", false);
        waitFor(() -> m.barInfosChanson.myGestionChansonsITunes.getList().size() == 1);
        View download = m.findViewById(R.id.bt_download_song);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The button starts an activity whose data is the matched song's link.
        download.performClick();
        assertEquals("https://music.example/song/2", shadowOf(m).getNextStartedActivity().getDataString());
        m.barInfosChanson.setTitreEnCours("Suara Jakarta FM", "Tulus - Hati-Hati di Jalan", false);
        waitFor(() -> m.barInfosChanson.myGestionChansonsITunes.getList().size() == 2);

        TextView menuEntry = m.findViewById(R.id.tv_my_download);
        // The menu entry shows the history size in parentheses.
        assertTrue(menuEntry.getText().toString().endsWith("(2)"));
        menuEntry.performClick();
        RecyclerView history = m.findViewById(R.id.container_historic).findViewById(R.id.rv_histo);
        // Row 0 is the newer of the two matches, so the first matched title is the one left in the
        // stored history.
        row(history, 0).findViewById(R.id.tv_supprimer).performClick(); // newest first
        assertEquals("Separuh Aku", m.myBddParam.getHistoricChansonsITunes().get(0).TITRE);
        assertEquals(1, m.myBddParam.getHistoricChansonsITunes().size());
        assertTrue(menuEntry.getText().toString().endsWith("(1)"));
    }

    /** The song bar's lookup is under way (its wrapper takes one at a time). */
    static boolean lookupRunning(MainActivity m) {
        try {
            // Two reflective steps: first the bar's private wrapperITunes, then that wrapper's
            // chargementEnCours flag.
            Field w = BarInfosChanson.class.getDeclaredField("wrapperITunes"), running = WrapperITunes.class.getDeclaredField("chargementEnCours");
            w.setAccessible(true);
            running.setAccessible(true);
            return running.getBoolean(w.get(m.barInfosChanson));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void addRadioChecksNameAndStreamBeforeSending() {
        MainActivity m = startMain();
        m.menu.setPageActive(Menu.page.AJOUT);
        View page = m.findViewById(R.id.include_block_page_ajouter);
        EditText nom = page.findViewById(R.id.editText_nomRadio), flux = page.findViewById(R.id.editText_urlFlux);
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        // The stream URL is set and the name left empty. Both fields turning inputRouge shows that
        // each value is rejected on its own.
        flux.setText("http://x.id");
        page.findViewById(R.id.button_ajouter).performClick();
        int red = ContextCompat.getColor(m, R.color.inputRouge);
        assertEquals(red, nom.getCurrentTextColor());
        assertEquals(red, flux.getCurrentTextColor());
        nom.setText("Radio Baru");
        flux.setText("http://stream.example/baru");
        m.jDataPA = null; // the page's lists not had yet
        page.findViewById(R.id.button_ajouter).performClick();
        // Sending succeeds even with jDataPA cleared. The backend records exactly the one name,
        // and the name field is emptied afterwards.
        waitFor(() -> m.getString(R.string.demande_envoye).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList("Radio Baru"), Backend.get().addedRadios());
        assertEquals("", nom.getText().toString());
    }

    @Test
    public void aFailingStreamOffersTheReportWhoseStreamReplays() {
        MainActivity m = startLoaded();
        UneRadio r = radios(m).get(0);
        // ShadowMediaPlayer throws this IOException when that stream is set as the data source, so
        // tapping the row makes playback fail with the message shown in tv_erreur.
        ShadowMediaPlayer.addException(DataSource.toDataSource(r.STREAMS[0]), new IOException("stream down"));
        row(m.findViewById(R.id.listView_radio), 0).performClick();
        View report = m.findViewById(R.id.bt_detail_go_to_maj_flux);
        waitFor(() -> report.getVisibility() == View.VISIBLE);
        assertEquals("stream down", ((TextView) m.findViewById(R.id.tv_erreur)).getText().toString());
        // The report button opens the add page. Submitting it with a new name and stream also
        // replays the radio on the new stream.
        report.performClick();
        View page = m.findViewById(R.id.include_block_page_ajouter);
        ((EditText) page.findViewById(R.id.editText_nomRadio)).setText("Kabar Surabaya Baru");
        ((EditText) page.findViewById(R.id.editText_urlFlux)).setText("http://127.0.0.1:8642/stream/2");
        page.findViewById(R.id.button_ajouter).performClick();
        // A state of 0 means playing, as PlayerRulesTest's buffering test shows. The same UneRadio
        // object now holds the new stream.
        waitFor(() -> m.mGestionRadio.getEtatCourant() == 0);
        assertEquals("http://127.0.0.1:8642/stream/2", r.STREAMS[0]);
        waitFor(() -> m.getString(R.string.demande_envoye).equals(ShadowToast.getTextOfLatestToast()));
        m.myListViewRadio.reload();
        // After a reload, the backend lists the reported radio under its new name first.
        waitFor(() -> names(m).get(0).equals("Kabar Surabaya Baru"));
    }

    @Test
    public void personalCategoryIsSentAndShown() {
        MainActivity m = startLoaded();
        UneRadio r = radios(m).get(0); // Kabar Surabaya: Berita, Talk
        m.mGestionRadio.initListCat();
        // The category dialog needs the ten categories loaded first.
        waitFor(() -> m.mGestionRadio.getDataPageAjout().getCategories().length == 10);
        m.playRadio(r);
        m.findViewById(R.id.textView_nomCategorieAdd).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // Jazz
        // Once a category is chosen, the add-category entry is hidden.
        assertEquals(View.GONE, m.findViewById(R.id.textView_nomCategorieAdd).getVisibility());
        m.myListViewRadio.reload(5); // the backend now files it under Jazz for this device
        waitFor(() -> names(m).contains("Kabar Surabaya"));
        // The personal category is appended after the radio's own ones.
        assertEquals("Berita, Talk, Jazz", radios(m).get(names(m).indexOf("Kabar Surabaya")).getCATEGORIES());
    }

    @Test
    public void pickedLogoIsUploaded() throws Exception {
        MainActivity m = startLoaded();
        m.playRadio(radios(m).get(0));
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the logo opens a dialog, and its OK button starts a pick-for-result on the
        // gallery images.
        m.findViewById(R.id.ci_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
        File png = File.createTempFile("logo", ".png");
        // The file only needs to exist with a few header bytes for the app to read and upload it.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri uri = Uri.parse("content://picker.test/image/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{png.getPath()}});
        // The cursor maps the picked content URI to the temp file's path through the DATA column,
        // which is how the app finds the file.
        shadowOf(m.getContentResolver()).setCursor(uri, cursor);
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload is done once the radio's big image URL points at the uploaded file.
        waitFor(() -> radios(m).get(0).getUrlImageBig().endsWith("/img/upload/26.png"));
    }

    @Test
    public void privacyPolicyIsFetchedAndShown() {
        MainActivity m = startMain();
        m.findViewById(R.id.tv_privacy_policy).performClick();
        TextView text = m.findViewById(R.id.include_block_page_privacy).findViewById(R.id.tv_text_message);
        // The privacy text is fetched, so the test waits until the page shows it.
        waitFor(() -> text.getText().toString().contains("Kebijakan Privasi"));
    }
}
