/*
 * Drives MainActivity's radio list against the Backend singleton, which is reset before each test.
 * The static helpers are shared and RadioPagesTest imports them: radios and names read the list
 * adapter's private items by reflection, startLoaded waits for the first page of twenty, row
 * scrolls a RecyclerView until a position is bound, and tab switches list tabs through the
 * selector. Each test acts as a user would, then polls with waitFor until the asynchronous list
 * holds the expected names in the expected order.
 */
package com.brivano.indonesie;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.indonesie.include.Menu;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

/** The list, tabs and sorting, search, categories, cities and likes, against the backend stand-in. */
public class RadioListTest extends AppTestBase {

    @Before
    public void resetBackend() {
        // Without the reset, likes and added radios left by an earlier test would change sort
        // orders and the like counts checked below.
        Backend.get().reset();
    }

    /**
     * Reads MyRecyclerView's private mList and keeps only the UneRadio entries, so any other row
     * objects in the adapter are dropped from the result.
     */
    static List<UneRadio> radios(MainActivity m) {
        try {
            Field f = MyRecyclerView.class.getDeclaredField("mList");
            f.setAccessible(true);
            List<UneRadio> l = new ArrayList<>();
            for (Object o : (List<?>) f.get(m.myListViewRadio)) if (o instanceof UneRadio) l.add((UneRadio) o);
            return l;
        } catch (ReflectiveOperationException e) {
            // Wrapped as unchecked so callers, including the lambdas given to waitFor, need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    static List<String> names(MainActivity m) {
        return radios(m).stream().map(UneRadio::getNom).collect(Collectors.toList());
    }

    static MainActivity startLoaded() {
        MainActivity m = startMain();
        // Twenty is one page: the paging test below reaches 40 only after a second page.
        waitFor(() -> radios(m).size() >= 20);
        return m;
    }

    /** The row's view at position (laid out after a scroll there). */
    static View row(RecyclerView rv, int position) {
        // A RecyclerView binds holders only for laid-out positions, so
        // findViewHolderForAdapterPosition returns null until the scroll has been laid out;
        // waitFor gives it that time.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tab(MainActivity m, String label) {
        // The selector rows exist only after rl_selector has been clicked. Matching is by prefix,
        // and every row whose text begins with label is clicked, so more than one can be clicked
        // if several match.
        m.findViewById(R.id.rl_selector).performClick();
        ViewGroup sel = m.findViewById(R.id.ll_selector);
        for (int i = 0; i < sel.getChildCount(); i++)
            if (((TextView) sel.getChildAt(i).findViewById(R.id.tv_libelle)).getText().toString().startsWith(label)) sel.getChildAt(i).performClick();
    }

    @Test
    public void listPagesUntilAnEmptyPageAndIsCachedForTheNextStart() {
        MainActivity m = startLoaded();
        assertEquals("Kabar Surabaya", names(m).get(0)); // POPULAR: most liked first
        RecyclerView rv = m.findViewById(R.id.listView_radio);
        // Binding the last row is what triggers the next page request, taking the list from 20 to
        // 20 + 20 = 40.
        rv.scrollToPosition(m.myListViewRadio.getItemCount() - 1); // the last row asks for page 2
        waitFor(() -> radios(m).size() == 40);
        rv.scrollToPosition(m.myListViewRadio.getItemCount() - 1); // page 3 is empty: the list ends, no loading row
        waitFor(() -> m.myListViewRadio.getItemViewType(m.myListViewRadio.getItemCount() - 1) != MyRecyclerView.TYPE_LOADING);
        // Forty distinct names show that the two pages neither overlap nor repeat a radio.
        assertEquals(40, new HashSet<>(names(m)).size());

        // The second activity is only created and nothing is awaited, so page 1 must already be
        // there when onCreate returns.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(names(m).subList(0, 20), names(next)); // page 1 from the cache at once
    }

    @Test
    public void unreachableBackendGivesToastAndRefreshIconWhichReloads() {
        MainActivity m = startLoaded();
        View refresh = m.findViewById(R.id.iv_refresh);
        // Port 1 on localhost has nothing listening, so the reload fails. The base URL is restored
        // before the refresh click so that the retry succeeds.
        String base = m.api.URL_BASE;
        m.api.URL_BASE = "http://127.0.0.1:1/api/";
        ShadowToast.reset();
        m.myListViewRadio.reload();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.shownToastCount() > 0); // a page request still under way may fail too
        m.api.URL_BASE = base;
        refresh.performClick();
        SwipeRefreshLayout swipe = m.findViewById(R.id.swipe);
        // The refresh finishes when the swipe spinner stops, and by then the error icon must be
        // hidden again.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void likesFillFavorisWhoseCountSortAndOrderSurviveARestart() {
        MainActivity m = startLoaded();
        RecyclerView rv = m.findViewById(R.id.listView_radio);
        // The test keeps this object and checks it after the like, so the row's radio is updated
        // in place rather than replaced.
        UneRadio a = radios(m).get(0);
        int likes = a.getLikes();
        // A long click on a row toggles its like. The two likes go to the backend under this
        // device's identifier.
        row(rv, 0).performLongClick();
        row(rv, 1).performLongClick();
        String dev = m.myBddParam.getIdentifiant(m);
        waitFor(() -> Backend.get().likesOf(dev).size() == 2);
        assertTrue(a.LIKED);
        assertEquals(likes + 1, a.getLikes());

        String fav = m.getString(R.string.favoris);
        // Trace of the three orders: dates are descending (last liked first). Switching the sort
        // to name keeps the direction, which gives names descending. Flipping the order then gives
        // names ascending.
        tab(m, fav);
        waitFor(() -> names(m).equals(asList("Berita Bandung Raya", "Kabar Surabaya"))); // by date, last liked first
        m.findViewById(R.id.tv_sort_by).performClick();
        waitFor(() -> names(m).equals(asList("Kabar Surabaya", "Berita Bandung Raya"))); // by name, descending
        m.findViewById(R.id.tv_order_by).performClick();
        waitFor(() -> names(m).equals(asList("Berita Bandung Raya", "Kabar Surabaya"))); // by name, ascending
        TextView selected = m.findViewById(R.id.tv_selected);
        // The tab caption carries the number of favourites after the label.
        assertEquals(fav + " 2", selected.getText().toString());
        // In ascending name order, row 0 is the Bandung radio. Unliking it leaves one like.
        row(rv, 0).performLongClick(); // unlike
        waitFor(() -> Backend.get().likesOf(dev).size() == 1);

        // The restarted activity restores the name sort, the ascending order and the Favoris tab,
        // because it shows only the remaining liked radio with the count 1.
        MainActivity next = startMain();
        assertEquals("SORT_BY_NAME", next.sortBy);
        assertEquals("asc", next.orderBy);
        TextView nextSelected = next.findViewById(R.id.tv_selected);
        waitFor(() -> names(next).equals(asList("Kabar Surabaya")) && nextSelected.getText().toString().equals(fav + " 1"));
    }

    @Test
    public void searchAndCategoryFilterReloadTheList() {
        MainActivity m = startLoaded();
        // The same three names are expected for the text search and for the Jazz category filter
        // below.
        List<String> jazz = asList("Bali Jazz Lounge", "Jazz Senja Jakarta", "Keroncong Solo");
        m.menu.setPageActive(Menu.page.SEARCH);
        // Setting the text alone reloads the list, with no submit action.
        m.barSearch.etBarInputSearchText.setText("jazz");
        waitFor(() -> names(m).equals(jazz));
        m.onBackPressed(); // back clears the search
        waitFor(() -> radios(m).size() >= 20);

        m.barCategorie.setDisplayed(true); // loads the categories
        m.findViewById(R.id.include_bar_categorie).performClick();
        RecyclerView cats = m.findViewById(R.id.rv_categorie);
        // Eleven rows, of which row 0 is the "all" entry checked next.
        waitFor(() -> cats.getAdapter().getItemCount() == 11);
        assertEquals(m.getString(R.string.all), ((TextView) row(cats, 0).findViewById(R.id.tv_libelle)).getText().toString());
        row(cats, 5).findViewById(R.id.ll_cat).performClick(); // Jazz
        waitFor(() -> names(m).equals(jazz));
    }

    @Test
    public void localRadiosOfAPickedOrTheNearestCity() {
        MainActivity m = startLoaded();
        tab(m, m.getString(R.string.local));
        // With no city chosen yet, the Local tab has nothing to list.
        waitFor(() -> radios(m).isEmpty()); // no city yet
        m.findViewById(R.id.rl_gris).performClick();
        View popup = m.findViewById(R.id.container_popup_ville);
        RecyclerView cities = popup.findViewById(R.id.rv_histo);
        waitFor(() -> cities.getAdapter().getItemCount() == 20);
        String base = m.api.URL_BASE;
        // Requests now fail, so binding the last of the 20 cities asks for page 2 and that request
        // fails.
        m.api.URL_BASE = "http://127.0.0.1:1/api/";
        row(cities, 19);
        View loading = popup.findViewById(R.id.progressBar);
        // The popup's progress bar goes away once the failed request has been handled.
        waitFor(() -> loading.getVisibility() == View.GONE); // page 2 failed
        m.api.URL_BASE = base;
        cities.setItemViewCacheSize(0); // a row scrolled far away is bound again
        row(cities, 0);
        row(cities, 19); // scrolled down again: page 2 is asked again
        // 20 + 2: this time the second page arrives and adds two cities.
        waitFor(() -> cities.getAdapter().getItemCount() == 22);
        ((EditText) popup.findViewById(R.id.et_text)).setText("bandung");
        // Typing in the popup filters the cities down to the single match.
        waitFor(() -> cities.getAdapter().getItemCount() == 1);
        row(cities, 0).performClick();
        waitFor(() -> names(m).equals(asList("Berita Bandung Raya", "Bandung Pop 101", "Bandung Underground")));

        // With the permission and a simulated GPS fix, requestLocation has the list show the
        // radios of the city the backend finds nearest to that point.
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-7.3);
        here.setLongitude(112.7);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        m.barVille.requestLocation();
        waitFor(() -> names(m).equals(asList("Kabar Surabaya", "Koplo Jatim FM", "Sport FM Surabaya", "Surabaya Rock Radio")));
    }
}
