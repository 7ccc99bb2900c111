/*
 * Stand-in for the servers the app names: the site's WordPress JSON API (news-portal.example,
 * service-portal.example, carhelp.example, roadside-help.example) and Google's reverse-geocoding API
 * (maps.googleapis.com). Every answer is computed from site.json beside this file; images come from
 * uploads/. It listens on 127.0.0.1 port 80 (http) and 443 (https, with keystore.p12), and the JVM's
 * hosts file (the hosts file here) points those names at this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SiteServer implements HttpHandler {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The running listeners, kept in the system properties: one pair per JVM, whichever class loader asks. */
    private static final String RUNNING = "standin.SiteServer";

    private final JSONObject site;

    private SiteServer() throws IOException, JSONException {
        site = new JSONObject(new String(Files.readAllBytes(DIR.resolve("site.json")), StandardCharsets.UTF_8));
    }

    /** Starts both listeners unless they are running; call it after Robolectric's set-up. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        SiteServer handler = new SiteServer();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.start();
        }
        System.getProperties().put(RUNNING, new Object[]{http, https});
    }

    /** Stops both listeners, so requests fail as with the server down. */
    public static synchronized void stop() {
        Object[] running = (Object[]) System.getProperties().remove(RUNNING);
        if (running != null) {
            for (Object server : running) {
                ((HttpServer) server).stop(0);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/wp-content/uploads/")) {
                Path file = DIR.resolve("uploads").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    // Every upload is sent as image/png whatever the file holds, and only the last
                    // path segment picks the file, so any folders before the name are ignored; a
                    // web server matches both the folder and the content type to the file.
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject answer;
            if (path.equals("/maps/api/geocode/json")) {
                answer = geocode(query.get("latlng"));
            } else if ("get_page".equals(query.get("json"))) {
                answer = page(Integer.parseInt(query.get("id")));
            } else if (path.startsWith("/api/get_category_posts")) {
                answer = posts("category", Integer.parseInt(query.get("category_id")), query.get("page"));
            } else if (path.startsWith("/api/get_recent_posts")) {
                answer = posts("type", query.get("post_type"), query.get("page"));
            } else {
                answer = new JSONObject().put("status", "error").put("error", "Unknown method.");
            }
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject page(int id) throws JSONException {
        JSONArray pages = site.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            if (pages.getJSONObject(i).getInt("id") == id) {
                return new JSONObject().put("status", "ok").put("page", pages.getJSONObject(i));
            }
        }
        return new JSONObject().put("status", "error").put("error", "Not found.");
    }

    /** The page-th slice (from 1) of the posts whose field equals value, with the page count. */
    private JSONObject posts(String field, Object value, String page) throws JSONException {
        JSONArray all = site.getJSONArray("posts");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(value).equals(all.getJSONObject(i).optString(field))) {
                matching.put(all.getJSONObject(i));
            }
        }
        int size = site.getInt("page_size");
        int number = page == null ? 1 : Integer.parseInt(page);
        JSONArray slice = new JSONArray();
        for (int i = (number - 1) * size; i >= 0 && i < Math.min(matching.length(), number * size); i++) {
            slice.put(matching.get(i));
        }
        return new JSONObject().put("status", "ok").put("count", slice.length())
                .put("count_total", matching.length())
                .put("pages", (matching.length() + size - 1) / size).put("posts", slice);
    }

    /** The nearest place within the radius, as Google's API answers a latlng look-up. */
    private JSONObject geocode(String latlng) throws JSONException {
        // A missing or malformed latlng throws here, and the handler then answers 500 with plain
        // text, while Google's geocoding API answers with a JSON body whose status is
        // INVALID_REQUEST.
        String[] parts = latlng.split(",");
        double lat = Double.parseDouble(parts[0]);
        double lng = Double.parseDouble(parts[1]);
        JSONArray places = site.getJSONArray("places");
        JSONObject nearest = null;
        double best = site.getDouble("geocode_radius_km");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double km = distanceKm(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        JSONArray results = new JSONArray();
        if (nearest != null) {
            results.put(new JSONObject().put("formatted_address", nearest.getString("formatted_address")));
        }
        return new JSONObject().put("status", nearest != null ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
