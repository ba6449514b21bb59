/*
 * Robolectric tests of the helpers other classes build on: MyBddParam defaults and persistence,
 * GetHtml query encoding, GET, POST and error handling, and MyTimer ticks. The storage test writes
 * through one MyBddParam and reads through another opened afterwards. GetHtml runs against a JDK
 * HttpServer bound to a free local port that echoes each request back. MyTimer is driven by the
 * main looper's controlled clock, so its tick values are exact.
 */
package com.brivano.indonesie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.Pays;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.GetHtml;
import com.obtalin.ravenesslibrary.divers.MyTimer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The storage, HTTP and timer rules the app's classes rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiversTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private MyBddParam open() {
        // Each call opens a new link, so values read from it come from storage and not from an
        // earlier object.
        return new MyBddParam(new MyBdd(ctx).getLink());
    }

    @Test
    public void paramsDefaultThenSurviveReopen() {
        MyBddParam p = open();
        assertEquals("SORT_BY_DATE", p.getSortBy());
        assertEquals("desc", p.getOrderBy());
        assertEquals("POPULAR", p.getOngletOrderSelected());
        assertEquals("", p.getSearchText());
        assertFalse(p.isFiltreLiked());
        assertEquals(0, p.getIdInterneRadioCourante());
        // A fresh store returns an alarm whose heure is -1.
        assertEquals(-1, p.getAlarm().heure);
        assertEquals(0, p.getJsonData().RADIOS.length);
        assertEquals(0, p.getDataPageAjout().PAYS.length);
        assertTrue(p.getHistoricChansonsITunes().isEmpty());
        assertEquals(0, p.getNbLaunch());
        assertFalse(p.isAdsRemoved());

        p.setSortBy("SORT_BY_NAME");
        p.setOrderBy("asc");
        p.setSearchText("jazz");
        p.setFiltreLike(true);
        p.setIdInterneRadioCourante(42);
        p.setOngletOrderSelected("RECENT");

        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = 7;
        alarm.minute = 30;
        alarm.hasAlarm = true;
        p.setAlarm(alarm);

        JsonDataNeedsPageAjoutRadio pa = new JsonDataNeedsPageAjoutRadio();
        pa.PAYS = new Pays[]{new Pays("Indonesia", "1")};
        p.setDataPageAjout(pa);

        ChansonITunes song = new ChansonITunes();
        song.TITRE = "Bengawan Solo";
        List<ChansonITunes> history = new ArrayList<>();
        history.add(song);
        p.setHistoricChansonsITunes(history);

        UneRadio radio = new UneRadio();
        radio.setNom("Radio Satu");
        JsonData data = new JsonData();
        data.RADIOS = new UneRadio[]{radio};
        p.setListeRadio(data);

        // The library's own slots share the table with MyBddParam's and must not overwrite them.
        p.addNbLaunch();
        // Two calls read back as 2 after the reopen.
        p.addNbLaunch();
        p.setAdsRemoved(true);
        // Read once before the reopen and again after it; the two values must match, and the
        // length checked is 36.
        String id = p.getIdentifiant(ctx);

        MyBddParam q = open();
        assertEquals("SORT_BY_NAME", q.getSortBy());
        assertEquals("asc", q.getOrderBy());
        assertEquals("jazz", q.getSearchText());
        assertTrue(q.isFiltreLiked());
        assertEquals(42, q.getIdInterneRadioCourante());
        assertEquals("RECENT", q.getOngletOrderSelected());
        assertEquals(7, q.getAlarm().heure);
        assertEquals(30, q.getAlarm().minute);
        assertTrue(q.getAlarm().hasAlarm);
        assertEquals("1", q.getDataPageAjout().getIdPaysOuCatFromLibelle("Indonesia", "CATEGORIE"));
        assertEquals("Bengawan Solo", q.getHistoricChansonsITunes().get(0).TITRE);
        assertEquals("Radio Satu", q.getJsonData().RADIOS[0].getNom());
        assertEquals(2, q.getNbLaunch());
        assertTrue(q.isAdsRemoved());
        assertEquals(id, q.getIdentifiant(ctx));
        assertEquals(36, id.length());
    }

    @Test
    public void getHtmlGetPostAndErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo answers method|raw query|body|Content-Type, so one string shows how the
            // request was sent.
            byte[] answer = (ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|" + body
                    + "|" + ex.getRequestHeaders().getFirst("Content-Type")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer);
            }
        });
        server.createContext("/fail", ex -> {
            // A length of -1 sends the 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            GetHtml gh = new GetHtml(ctx, true);
            HashMap<String, String> infos = new HashMap<>();
            infos.put("identifiant", "a b");
            HashMap<String, String> params = new HashMap<>();
            params.put("search", "é&=");
            // getQuery encodes form-style: the space becomes +, é becomes its UTF-8 bytes %C3%A9,
            // and & and = are escaped so they cannot split parameters; langue=en is added as well.
            String query = gh.getQuery(infos, params);
            assertTrue(query, query.contains("identifiant=a+b"));
            assertTrue(query, query.contains("search=%C3%A9%26%3D"));
            assertTrue(query, query.contains("langue=en"));

            String got = gh.get(base + "/echo?" + query);
            assertTrue(got, got.startsWith("GET|") && got.contains("search=%C3%A9%26%3D"));

            gh.isPost = true;
            // With isPost set, the parameters move from the URL into the body: the raw query reads
            // null and the form content type is sent.
            got = gh.get(base + "/echo?" + query);
            assertTrue(got, got.startsWith("POST|null|") && got.contains("search=%C3%A9%26%3D"));
            assertTrue(got, got.contains("application/x-www-form-urlencoded"));

            gh.isPost = false;
            try {
                // A 500 answer must raise an exception rather than return text.
                gh.get(base + "/fail");
                fail("HTTP 500 must throw");
            } catch (Exception expected) {
            }
        } finally {
            server.stop(0);
        }
        try {
            // Once the server has stopped, its port refuses the connection, and that failure must
            // throw too.
            new GetHtml(ctx, true).get(base + "/echo");
            fail("a refused connection must throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void timerTicksElapsedTimeUntilStopped() {
        List<Integer> ticks = new ArrayList<>();
        // With a period of 200 ms, each tick passes the elapsed milliseconds to the callback.
        MyTimer timer = new MyTimer(ctx, 200, ticks::add);
        timer.run();
        // 650 ms of looper time give ticks at 200, 400 and 600; 800 is not reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertEquals(List.of(200, 400, 600), ticks);

        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, ticks.size());

        // run() starts counting again from zero.
        timer.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After a restart, the first tick reports 200 again, not 800.
        assertEquals(200, (int) ticks.get(3));
        timer.stop();
    }
}
