// Stand-in for the outside servers the app calls, which no machine here reaches: the SoundCloud
// API (track search and streams) and the podcast feed and audio hosts. One HTTPS server on this
// machine answers for all of them from the files in stubs/data; stubs/serve.sh starts it.
// Run: java StubServer.java PORT KEYSTORE PASSWORD DATA_DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final String API_HOST = "api.soundcloud.com";

    static Path files;
    static List<String[]> catalogue = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(new FileInputStream(args[1]), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Path data = Path.of(args[3]);
        files = data.resolve("files");
        List<String> lines = Files.readAllLines(data.resolve("catalogue.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            catalogue.add(line.split("\t"));
        }

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server on port " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            if (host.equals(API_HOST)) {
                api(exchange, path);
            } else {
                Path file = files.resolve(host).resolve(path.substring(1)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    send(exchange, 200, contentType(path), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes());
                }
            }
        } finally {
            exchange.close();
        }
    }

    static void api(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!query.containsKey("client_id")) {
            send(exchange, 401, "application/json", "{\"error\":\"client_id required\"}".getBytes());
        } else if (path.equals("/tracks")) {
            search(exchange, query);
        } else if (path.matches("/tracks/[^/]+/stream")) {
            String[] track = findTrack(path.split("/")[2]);
            if (track == null) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown track\"}".getBytes());
            } else {
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(files.resolve("media.example.com").resolve(track[5])));
            }
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes());
        }
    }

    /**
     * The catalogue's tracks whose title or uploader holds q, ignoring case, paged by offset and
     * limit; next_href only while more remain.
     */
    static void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<String[]> matches = new ArrayList<>();
        for (String[] track : catalogue) {
            if (track[1].toLowerCase(Locale.ROOT).contains(q) || track[2].toLowerCase(Locale.ROOT).contains(q)) {
                matches.add(track);
            }
        }
        StringBuilder json = new StringBuilder("{\"collection\":[");
        int end = Math.min(matches.size(), offset + limit);
        for (int i = offset; i < end; i++) {
            String[] t = matches.get(i);
            if (i > offset) json.append(',');
            // The artwork address points at the API host, which holds no images: without a
            // client_id it answers 401, and with one 404. The public service serves artwork
            // images.
            json.append("{\"id\":").append(t[0])
                    .append(",\"title\":").append(quote(t[1]))
                    .append(",\"duration\":").append(t[3])
                    .append(",\"artwork_url\":").append(quote("https://" + API_HOST + "/artworks/" + t[0] + "-large.jpg"))
                    .append(",\"user\":{\"username\":").append(quote(t[2])).append('}')
                    .append(",\"playback_count\":").append(t[4])
                    .append(",\"stream_url\":").append(quote("https://" + API_HOST + "/tracks/" + t[0] + "/stream"))
                    .append('}');
        }
        json.append(']');
        if (end < matches.size()) {
            String next = "https://" + API_HOST + "/tracks?linked_partitioning=1&client_id="
                    + URLEncoder.encode(query.get("client_id"), StandardCharsets.UTF_8) + "&offset=" + end
                    + "&limit=" + limit + "&q=" + URLEncoder.encode(query.getOrDefault("q", ""), StandardCharsets.UTF_8);
            json.append(",\"next_href\":").append(quote(next));
        }
        json.append('}');
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String[] findTrack(String id) {
        for (String[] track : catalogue) {
            if (track[0].equals(id)) return track;
        }
        return null;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String contentType(String path) {
        if (path.endsWith(".xml")) return "application/rss+xml; charset=utf-8";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /** Audio goes out at about 3 KB/s, as over a phone's slow link; the rest at once. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        int chunk = type.startsWith("audio/") ? 1024 : body.length;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int start = 0; start < body.length; start += chunk) {
                out.write(body, start, Math.min(chunk, body.length - start));
                out.flush();
                // Sleeping 300 ms after every 1024-byte chunk slows audio on purpose, unlike the
                // public hosts; a 30 KB file goes out in 30 chunks, taking about 9 s.
                if (chunk < body.length) Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
