// Stand-in for the app's REST server (which can't be had here): serves the four calls of
// ViewSpotAPI (home page list, nearby list, spot details, voice likes) from a small JSON data file,
// under both endpoint prefixes the app uses (/api-srv and /rest-srv), plus grey placeholder PNGs for
// the pictures the data names. Likes are kept in memory only. Binds 127.0.0.1 only.
//
// Run:   java -cp <classes>:gson-2.3.1.jar standin.ViewSpotServer <port> <data file>
// Tests: ViewSpotServer s = ViewSpotServer.start(0, "stubs/standin/spots.json"); s.baseUrl(); s.stop();
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ViewSpotServer {
    static { System.setProperty("java.awt.headless", "true"); }

    private static final String[] PREFIXES = {"/api-srv", "/rest-srv"};
    private static final double NEARBY_METRES = 5000, EARTH_RADIUS_METRES = 6371008.8;
    private static final int MAX_IMAGE_SIDE = 2000;
    private static final Pattern FIND = Pattern.compile("/viewSpot/findViewSpot/(-?\\d{1,18})");
    private static final Pattern LIKE = Pattern.compile("/voice/increaseLikes/(-?\\d{1,18})");

    // Data shapes, named like the app's models so Gson maps the same JSON keys.
    static final class Picture { String url; String name; }
    static final class Voice { long id; String name; int likes; String url; }
    static final class Spot {
        List<Picture> pictures; List<Voice> voices; String first_pic_url, title, address, introduce;
        double[] location; long view_spot_id; int width, height;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();        // guards the likes counters
    private final List<Spot> spots;
    private final Map<Long, Spot> spotsById = new HashMap<>();
    private final Map<Long, Voice> voicesById = new HashMap<>();
    private final Set<String> imagePaths = new HashSet<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private ViewSpotServer(int port, String dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            Spot[] loaded = gson.fromJson(in, Spot[].class);
            spots = loaded == null ? new ArrayList<Spot>() : new ArrayList<>(Arrays.asList(loaded));
        }
        for (Spot s : spots) {
            if (s.pictures == null) s.pictures = new ArrayList<>();
            if (s.voices == null) s.voices = new ArrayList<>();
            if (spotsById.put(s.view_spot_id, s) != null)
                throw new IOException("duplicate view_spot_id " + s.view_spot_id + " in " + dataFile);
            for (Voice v : s.voices)
                if (voicesById.put(v.id, v) != null) throw new IOException("duplicate voice id " + v.id + " in " + dataFile);
            if (isPath(s.first_pic_url)) imagePaths.add(s.first_pic_url);
            for (Picture p : s.pictures) if (isPath(p.url)) imagePaths.add(p.url);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ViewSpotServer start(int port, String dataFile) throws IOException {
        return new ViewSpotServer(port, dataFile);
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java standin.ViewSpotServer <port> <data file>");
            System.exit(2);
        }
        ViewSpotServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("ViewSpotServer serving " + server.spots.size() + " spots at " + server.baseUrl()
                + " (prefixes /api-srv and /rest-srv)");
    }

    // ---- routing -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 500; long size = 0;
        try (InputStream body = ex.getRequestBody()) {
            while (body.read() != -1) { /* drain */ }
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            for (String p : PREFIXES) if (path.startsWith(p + "/")) { path = path.substring(p.length()); break; }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = base(ex);
            Matcher m;
            if ("POST".equals(method) && path.equals("/viewSpot/queryNearbyViewSpot")) {
                double[] c = coordinate(q.get("coordinate"));
                if (c == null) { status = 400; size = json(ex, 400, error("bad or missing coordinate=lon,lat")); }
                else { status = 200; size = json(ex, 200, nearby(c[0], c[1], base)); }
            } else if ("POST".equals(method) && path.equals("/viewSpot/queryHomePageViewSpot")) {
                int pageNo = positive(q.get("pageNo"), 1), pageSize = positive(q.get("pageSize"), 10);
                if (pageNo < 1 || pageSize < 1) { status = 400; size = json(ex, 400, error("bad pageNo or pageSize")); }
                else { status = 200; size = json(ex, 200, homePage(pageNo, pageSize, base)); }
            } else if ("GET".equals(method) && (m = FIND.matcher(path)).matches()) {
                Spot s = spotsById.get(Long.parseLong(m.group(1)));
                status = 200;
                if (s == null) ex.sendResponseHeaders(200, -1);   // empty body, Content-Length: 0
                else size = json(ex, 200, render(s, base));
            } else if ("PUT".equals(method) && (m = LIKE.matcher(path)).matches()) {
                boolean found;
                synchronized (lock) {
                    Voice v = voicesById.get(Long.parseLong(m.group(1)));
                    found = v != null;
                    if (found) v.likes++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("success", found);
                status = 200; size = json(ex, 200, r);
            } else if ("GET".equals(method) && imagePaths.contains(path)) {
                byte[] png = placeholder(ex.getRequestURI().getRawQuery());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                status = 200; size = png.length;
            } else {
                status = 404; size = json(ex, 404, error("no such route: " + method + " " + ex.getRequestURI().getPath()));
            }
        } catch (RuntimeException e) {
            status = 500;
            try { size = json(ex, 500, error(e.toString())); } catch (IOException ignored) { /* headers already sent */ }
        } finally {
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " (" + size + " bytes)");
        }
    }

    // ---- the four calls ------------------------------------------------------------------------

    private JsonObject nearby(double lon, double lat, String base) {
        List<double[]> hits = new ArrayList<>();                       // {distance, index}
        for (int i = 0; i < spots.size(); i++) {
            double[] loc = spots.get(i).location;
            if (loc == null || loc.length < 2) continue;
            double d = haversine(lon, lat, loc[0], loc[1]);
            if (d <= NEARBY_METRES) hits.add(new double[]{d, i});
        }
        hits.sort(Comparator.comparingDouble(h -> h[0]));
        JsonArray contents = new JsonArray();
        for (double[] h : hits) contents.add(render(spots.get((int) h[1]), base));
        return page(contents, contents.size(), contents.size());
    }

    private JsonObject homePage(int pageNo, int pageSize, String base) {
        JsonArray contents = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (long i = from; i < spots.size() && i < from + pageSize; i++) contents.add(render(spots.get((int) i), base));
        return page(contents, pageSize, spots.size());
    }

    private static JsonObject page(JsonArray contents, int pageSize, int totalSize) {
        JsonObject r = new JsonObject();
        r.add("contents", contents);
        r.addProperty("pageSize", pageSize);
        r.addProperty("totalSize", totalSize);
        r.addProperty("status", "ok");
        r.addProperty("success", true);
        return r;
    }

    /** A spot as the app sees it: a snapshot taken under the lock, server paths made absolute. */
    private JsonObject render(Spot s, String base) {
        JsonObject o;
        synchronized (lock) { o = gson.toJsonTree(s).getAsJsonObject(); }
        absolutize(o, "first_pic_url", base);
        for (String list : new String[]{"pictures", "voices"})
            for (JsonElement e : o.getAsJsonArray(list)) absolutize(e.getAsJsonObject(), "url", base);
        return o;
    }

    private static void absolutize(JsonObject o, String key, String base) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && isPath(e.getAsString()))
            o.addProperty(key, base + (e.getAsString().startsWith("/") ? "" : "/") + e.getAsString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static boolean isPath(String url) {
        return url != null && !url.isEmpty() && !url.matches("(?i)^[a-z][a-z0-9+.-]*://.*");
    }

    /** Base address as the client reached us (Host header), so URLs work through emulator aliases. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && host.matches("[A-Za-z0-9.\\-]+(:\\d+)?|\\[[0-9A-Fa-f:.]+\\](:\\d+)?")
                ? "http://" + host : baseUrl();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ignored) { /* skip malformed pair */ }
        }
        return q;
    }

    /** "lon,lat" -> {lon, lat}, or null when missing or out of range. */
    private static double[] coordinate(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lon = Double.parseDouble(parts[0].trim()), lat = Double.parseDouble(parts[1].trim());
            return Math.abs(lon) <= 180 && Math.abs(lat) <= 90 ? new double[]{lon, lat} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Parses a positive int; absent -> default, malformed or < 1 -> -1. */
    private static int positive(String s, int dflt) {
        if (s == null || s.isEmpty()) return dflt;
        try { int v = Integer.parseInt(s.trim()); return v >= 1 ? v : -1; } catch (NumberFormatException e) { return -1; }
    }

    private static double haversine(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Flat grey PNG sized from "imageView2/<mode>/w/W[/h/H]" (h defaults to w*3/4); else 400x300. */
    private static byte[] placeholder(String rawQuery) throws IOException {
        int w = -1, h = -1;
        if (rawQuery != null) {
            String[] t = rawQuery.split("/");
            for (int i = 0; i + 1 < t.length; i++) {
                try {
                    if (t[i].equals("w")) w = Integer.parseInt(t[i + 1]);
                    else if (t[i].equals("h")) h = Integer.parseInt(t[i + 1]);
                } catch (NumberFormatException ignored) { /* leave default */ }
            }
        }
        w = Math.min(MAX_IMAGE_SIDE, w);
        h = Math.min(MAX_IMAGE_SIDE, h);
        if (w <= 0 && h <= 0) { w = 400; h = 300; }
        else if (h <= 0) h = Math.max(1, w * 3 / 4);
        else if (w <= 0) w = Math.min(MAX_IMAGE_SIDE, h * 4 / 3);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xC8, 0xC8, 0xC8));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject error(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("status", message);
        return r;
    }

    private long json(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        return bytes.length;
    }
}
