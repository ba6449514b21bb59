/*
 * Stand-in for the app maker's backend, which can't be had here: the radio API (link_api), the
 * settings API (link_api_gestion_app), radio/song/campaign images, the radio streams with ICY titles
 * and the privacy page, served on 127.0.0.1:8642 from the data in stubs/backend-data.json (system
 * property backend.data overrides the path). What the app changes (likes per device, the radios last listened to, added
 * radios, stream reports, personal categories, uploaded logos, search log, ad stats) lives in memory.
 * It also answers proxy-style requests (absolute URIs), so a JVM whose http.proxyHost/Port point
 * here gets the policy host's /privacy from it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {
    public static final int PORT = 8642;
    static final String BASE = "http://127.0.0.1:" + PORT;
    static final int PAGE = 20, METAINT = 8192, FRAME = 417;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Object> OK = Collections.singletonMap("OK", true);
    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz): headers and empty side info. */
    static final byte[] AUDIO = new byte[FRAME * 40];
    static {
        for (int i = 0; i < AUDIO.length; i += FRAME) {
            AUDIO[i] = (byte) 0xFF; AUDIO[i + 1] = (byte) 0xFB; AUDIO[i + 2] = (byte) 0x90; AUDIO[i + 3] = (byte) 0x44;
        }
    }
    private static Backend instance;

    static class Radio { int ID; String NOM; int[] CAT = {}; String VILLE = ""; int BITRATE; String DATE; int LIKES; int[] SONGS = {}; String STREAM, IMAGE, SITE; }
    static class Cat { int ID; String LIBELLE; }
    static class City { String ID, NOM, REGION; double LATITUDE, LONGITUDE; }
    static class Data { Cat[] categories; Object countries; City[] cities; String[] songs; List<Radio> radios; JsonObject param; String privacy; }
    /** A bad request: answered in the client's error form. */
    static class Fail extends RuntimeException { final int code; Fail(String m, int c) { super(m); code = c; } }

    private Data data;
    private final Map<String, LinkedHashSet<Integer>> likes = new HashMap<>();
    private final LinkedHashSet<Integer> recent = new LinkedHashSet<>();
    private final Map<String, Map<Integer, Integer>> catPerso = new HashMap<>();
    private final Map<Integer, byte[]> logos = new HashMap<>();
    private final List<Radio> added = new ArrayList<>();
    private final List<String> searchLog = new ArrayList<>(), stats = new ArrayList<>();
    /** While true, every API request gets an error answer, as from a backend that is down. */
    public volatile boolean down;

    /** Starts the server once per JVM (daemon threads); a later class loader's copy takes the port's requests over. */
    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
        }
        Properties sys = System.getProperties();
        synchronized (sys) {
            try {
                HttpServer server = (HttpServer) sys.get("backend.server");
                if (server == null) {
                    FutureTask<HttpServer> f = new FutureTask<>(() -> {
                        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                        s.start();
                        return s;
                    });
                    Thread t = new Thread(f, "backend-start"); // threads made from a daemon thread are daemons
                    t.setDaemon(true);
                    t.start();
                    sys.put("backend.server", server = f.get());
                }
                HttpContext ctx = (HttpContext) sys.get("backend.context");
                if (ctx == null || ctx.getHandler() != instance) {
                    if (ctx != null) server.removeContext(ctx);
                    sys.put("backend.context", server.createContext("/", instance));
                }
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in can't listen on " + PORT, e);
            }
        }
        return instance;
    }

    public static Backend get() { return instance; }

    /** Reloads the data file and forgets what the app changed. */
    public synchronized void reset() {
        try {
            System.setProperty("java.awt.headless", "true");
            data = GSON.fromJson(Files.readString(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"))), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Radio r : data.radios) { r.STREAM = BASE + "/stream/" + r.ID; r.IMAGE = BASE + "/img/radio/" + r.ID + ".png"; }
        likes.clear(); recent.clear(); catPerso.clear(); logos.clear(); added.clear(); searchLog.clear(); stats.clear();
        down = false;
    }

    public synchronized List<String> streamUrls() { return data.radios.stream().map(r -> r.STREAM).collect(Collectors.toList()); }
    public synchronized Set<Integer> likesOf(String device) { return new LinkedHashSet<>(set(likes, device)); }
    public synchronized List<String> addedRadios() { return added.stream().map(r -> r.NOM).collect(Collectors.toList()); }
    public synchronized List<String> stats() { return new ArrayList<>(stats); }
    /** The settings the app gets from gestion/param; tests may change them. */
    public JsonObject param() { return data.param; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            else form(new String(body, UTF_8), p);
            if (path.startsWith("/stream/")) stream(ex, path);
            else if (path.startsWith("/img/")) send(ex, "image/png", image(path));
            else if (path.equals("/privacy")) send(ex, "text/html; charset=utf-8", data.privacy.getBytes(UTF_8));
            else {
                Object answer;
                synchronized (this) { answer = api(path, p, files); }
                send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
            }
        } catch (Fail f) {
            Map<String, Object> e = map("ERROR", true, "ERROR_MESSAGE", f.getMessage(), "ERROR_CODE", f.code, "SUCCES", false);
            send(ex, "application/json; charset=utf-8", GSON.toJson(e).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, "application/json; charset=utf-8", GSON.toJson(map("ERROR", true, "ERROR_MESSAGE", String.valueOf(e), "ERROR_CODE", 500)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String path, Map<String, String> p, Map<String, byte[]> files) {
        String dev = p.getOrDefault("identifiant", p.getOrDefault("device_id", ""));
        if (down) throw new Fail("Service unavailable", 503);
        switch (path) {
            case "/api/radios": return radios(p, dev);
            case "/api/like": set(likes, dev).add(radio(p).ID); return OK;
            case "/api/unlike": set(likes, dev).remove(radio(p).ID); return OK;
            case "/api/log_search": searchLog.add(need(p, "search")); return OK;
            case "/api/cat_perso": {
                Radio r = radio(p);
                catPerso.computeIfAbsent(dev, k -> new HashMap<>()).put(r.ID, cat(num(p, "id_categorie", 0)).ID);
                return OK;
            }
            case "/api/page_ajout": return map("CATEGORIES", pageCats(), "PAYS", data.countries);
            case "/api/add_radio": {
                Radio r = new Radio();
                r.NOM = need(p, "nom");
                r.STREAM = need(p, "url_flux");
                r.ID = data.radios.stream().mapToInt(x -> x.ID).max().orElse(0) + 1;
                r.SITE = p.getOrDefault("url_site", "");
                r.IMAGE = p.getOrDefault("url_image", "").isEmpty() ? BASE + "/img/radio/" + r.ID + ".png" : p.get("url_image");
                String c = p.getOrDefault("id_pays_ou_cat", "");
                r.CAT = Arrays.stream(data.categories).filter(x -> String.valueOf(x.ID).equals(c)).mapToInt(x -> x.ID).toArray();
                r.DATE = LocalDate.now().toString();
                data.radios.add(r);
                added.add(r);
                return map("SUCCES", true, "ERROR_MESSAGE", "");
            }
            case "/api/maj_stream": {
                Radio r = radio(p);
                String flux = need(p, "url_flux");
                r.NOM = need(p, "nom");
                r.STREAM = flux;
                return OK;
            }
            case "/api/upload_logo": {
                Radio r = radio(p);
                byte[] f = files.get("file");
                if (f == null || f.length == 0) throw new Fail("No image sent", 1);
                logos.put(r.ID, f);
                r.IMAGE = BASE + "/img/upload/" + r.ID + ".png";
                return map("OK", true, "URL", r.IMAGE);
            }
            case "/api/categories": return map("CATEGORIES", data.categories);
            case "/api/villes": {
                String s = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                List<City> l = Arrays.stream(data.cities).filter(c -> (c.NOM + " " + c.REGION).toLowerCase(Locale.ROOT).contains(s))
                        .sorted(Comparator.comparing(c -> c.NOM)).collect(Collectors.toList());
                return map("VILLES", page(l, num(p, "page", 1)));
            }
            case "/api/ville_nearest": {
                double lat = dbl(p, "latitude"), lon = dbl(p, "longitude"), k = Math.cos(Math.toRadians(lat));
                return Arrays.stream(data.cities).min(Comparator.comparingDouble(c ->
                        Math.pow(c.LATITUDE - lat, 2) + Math.pow((c.LONGITUDE - lon) * k, 2))).get();
            }
            case "/api/chanson": {
                String t = p.getOrDefault("titre", "").trim().toLowerCase(Locale.ROOT);
                for (int i = 0; i < data.songs.length && !t.isEmpty(); i++) {
                    String[] s = data.songs[i].split(" - ", 2);
                    if (t.contains(s[0].toLowerCase(Locale.ROOT)) && t.contains(s[1].toLowerCase(Locale.ROOT)))
                        return map("FOUND", true, "ARTISTE", s[0], "TITRE", s[1], "IMAGE", BASE + "/img/song/" + i + ".png",
                                "LINK_HTTP", "https://music.example/song/" + i);
                }
                return map("FOUND", false);
            }
            case "/gestion/param": return data.param;
            case "/gestion/stat": stats.add(dev + " " + need(p, "id_campagne") + " " + need(p, "event")); return OK;
            default: throw new Fail("Unknown request " + path, 404);
        }
    }

    private Object radios(Map<String, String> p, String dev) {
        LinkedHashSet<Integer> liked = set(likes, dev);
        Map<Integer, Integer> perso = catPerso.getOrDefault(dev, Collections.emptyMap());
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT), ville = p.getOrDefault("ville", "");
        int cat = num(p, "cat", 0);
        boolean onlyLiked = "1".equals(p.get("liked")) || "true".equals(p.get("liked"));
        Comparator<Radio> popular = Comparator.comparingInt((Radio r) -> -likes(r)).thenComparing(r -> r.NOM);
        List<Radio> l = new ArrayList<>(data.radios);
        switch (p.getOrDefault("order", "POPULAR")) {
            case "FAVORIS":
                l = byIds(liked);
                if (!"SORT_BY_DATE".equals(p.get("sort"))) l.sort(Comparator.comparing(r -> r.NOM.toLowerCase(Locale.ROOT)));
                if (!"asc".equals(p.get("sens"))) Collections.reverse(l);
                break;
            case "RECENT": l = byIds(recent); Collections.reverse(l); break;
            case "NOUVEAUTE": l.sort(Comparator.comparing((Radio r) -> r.DATE).reversed()); break;
            case "DISCOVER": Collections.shuffle(l, new Random(LocalDate.now().toEpochDay())); break;
            case "LOCAL": l.removeIf(r -> !r.VILLE.equals(ville) || ville.isEmpty()); l.sort(popular); break;
            default: l.sort(popular);
        }
        l.removeIf(r -> (onlyLiked && !liked.contains(r.ID)) || !(r.NOM + " " + cats(r)).toLowerCase(Locale.ROOT).contains(search)
                || (cat != 0 && Arrays.stream(r.CAT).noneMatch(c -> c == cat) && perso.getOrDefault(r.ID, 0) != cat));
        List<Object> out = new ArrayList<>();
        for (Radio r : page(l, num(p, "page", 1))) {
            Integer pc = perso.get(r.ID);
            out.add(map("ID", r.ID, "ID_INTERNE", r.ID, "NOM", r.NOM, "CATEGORIES", cats(r), "CATEGORIE3", pc == null ? "" : cat(pc).LIBELLE,
                    "CATEGORIE_PERSO", pc != null, "LIKES", likes(r), "LIKED", liked.contains(r.ID), "BITRATE", r.BITRATE,
                    "URL_IMAGE_MINI", r.IMAGE, "URL_IMAGE_BIG", r.IMAGE, "STREAMS", new String[]{r.STREAM}, "ID_VILLE", r.VILLE,
                    "DATE_AJOUT", r.DATE, "allowUpdateImage", true));
        }
        return map("RADIOS", out, "NB_RADIOS_LIKED", liked.size(), "CATEGORIES", pageCats(), "PARAMETRES", new HashMap<>());
    }

    private List<Map<String, Object>> pageCats() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Cat c : data.categories)
            l.add(map("NOM", c.LIBELLE, "NB_RADIO", data.radios.stream().filter(r -> Arrays.stream(r.CAT).anyMatch(x -> x == c.ID)).count(), "ID_INTERNE", String.valueOf(c.ID)));
        return l;
    }

    private int likes(Radio r) { return r.LIKES + (int) likes.values().stream().filter(s -> s.contains(r.ID)).count(); }

    private String cats(Radio r) { return Arrays.stream(r.CAT).mapToObj(c -> cat(c).LIBELLE).collect(Collectors.joining(", ")); }

    private Cat cat(int id) {
        for (Cat c : data.categories) if (c.ID == id) return c;
        throw new Fail("Unknown category " + id, 2);
    }

    private synchronized Radio find(int id) {
        for (Radio r : data.radios) if (r.ID == id) return r;
        return null;
    }

    private Radio radio(Map<String, String> p) {
        Radio r = find(num(p, "id_radio", -1));
        if (r == null) throw new Fail("Unknown radio " + p.get("id_radio"), 2);
        return r;
    }

    private List<Radio> byIds(Collection<Integer> ids) { return ids.stream().map(this::find).filter(Objects::nonNull).collect(Collectors.toList()); }

    private static <T> List<T> page(List<T> l, int page) {
        return page == -1 ? l : l.subList(Math.min(l.size(), Math.max(0, page - 1) * PAGE), Math.min(l.size(), Math.max(0, page) * PAGE));
    }

    private static <K> LinkedHashSet<Integer> set(Map<K, LinkedHashSet<Integer>> m, K k) { return m.computeIfAbsent(k, x -> new LinkedHashSet<>()); }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail("Missing " + k, 1);
        return v.trim();
    }

    private static int num(Map<String, String> p, String k, int def) {
        try {
            return p.containsKey(k) && !p.get(k).isEmpty() ? Integer.parseInt(p.get(k).trim()) : def;
        } catch (NumberFormatException e) {
            throw new Fail("Bad " + k, 1);
        }
    }

    private static double dbl(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(need(p, k));
        } catch (NumberFormatException e) {
            throw new Fail("Bad " + k, 1);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(name, v);
            else p.put(name, new String(v, UTF_8));
        }
    }

    private byte[] image(String path) throws IOException {
        String[] s = path.split("/"); // "", "img", kind, "<id>.png"
        if (s.length != 4) throw new Fail("Unknown image", 404);
        if (s[2].equals("upload")) {
            synchronized (this) {
                byte[] b = logos.get(Integer.parseInt(s[3].replace(".png", "")));
                if (b == null) throw new Fail("Unknown image", 404);
                return b;
            }
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor(Math.floorMod((s[2] + s[3]).hashCode(), 360) / 360f, 0.6f, 0.85f).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** Endless silent MPEG audio at 16 kB/s; with Icy-MetaData: 1, a StreamTitle block every 8192 bytes, changing every 5 s. */
    private void stream(HttpExchange ex, String path) throws IOException {
        Radio r = find(Integer.parseInt(path.substring(8).replaceAll("\\D", "")));
        if (r == null) throw new Fail("Unknown radio", 404);
        synchronized (this) { recent.remove(r.ID); recent.add(r.ID); }
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", r.NOM);
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        OutputStream o = ex.getResponseBody();
        try {
            for (long n = 0; ; n++) {
                o.write(AUDIO, (int) (n * METAINT % FRAME), METAINT);
                if (icy) {
                    String t = r.SONGS.length == 0 ? r.NOM : data.songs[r.SONGS[(int) (Instant.now().getEpochSecond() / 5 % r.SONGS.length)]];
                    byte[] m = ("StreamTitle='" + t + "';").getBytes(UTF_8), block = new byte[1 + (m.length + 15) / 16 * 16];
                    block[0] = (byte) ((m.length + 15) / 16);
                    System.arraycopy(m, 0, block, 1, m.length);
                    o.write(block);
                }
                o.flush();
                Thread.sleep(500);
            }
        } catch (IOException | InterruptedException e) {
            // the player hung up
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }
}
