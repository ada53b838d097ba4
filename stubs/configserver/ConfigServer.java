// Stand-in for the app's config and report server (and the game's web host), which can't be had here: a small
// HTTP server on the JDK's com.sun.net.httpserver, run on this machine by the start command and the tests.
//   GET  /config                        the config (config.json beside this file, ${base} = this server)
//   GET  /agreement                     the agreement's protocol and privacy paragraphs (agreement.json)
//   GET  /loadpage/zh_640x1386.jpg      a loading-page image, drawn here
//   POST /report                        records a reported event
//   GET  /game/...                      the game's files, from www/game beside this file (ranges taken)
package configserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ConfigServer {
    private static final Path DIR = Paths.get("stubs", "configserver");
    private static HttpServer server;
    private static String base;
    private static volatile int configStatus = 200;
    private static volatile String config;
    private static final Map<String, Integer> fileStatuses = new ConcurrentHashMap<>();
    private static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private static final List<String> configQueries = new CopyOnWriteArrayList<>();
    private static final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();

    /** Starts the server at the address of the app's setting (once per process); returns its base URL. */
    public static synchronized String start(String serverUrl) throws IOException {
        if (server == null) {
            URI uri = URI.create(serverUrl);
            int port = uri.getPort() < 0 ? 80 : uri.getPort();
            base = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() < 0 ? "" : ":" + port);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
            server.createContext("/", ConfigServer::handle);
            server.start();
        }
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/config")) {
                configQueries.add(ex.getRequestURI().getRawQuery());
                send(ex, configStatus, "application/json",
                        config == null ? data("config.json") : config.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/agreement")) {
                send(ex, 200, "application/json", data("agreement.json"));
            } else if (path.equals("/report")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                events.add(JsonParser.parseString(body).getAsJsonObject());
                send(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/loadpage/")) {
                count(ex, path);
                send(ex, 200, "image/jpeg", loadingImage());
            } else if (fileStatuses.containsKey(path)) {
                count(ex, path);
                send(ex, fileStatuses.get(path), "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = DIR.resolve("www").resolve(path.substring(1)).normalize();
                if (file.startsWith(DIR.resolve("www")) && Files.isRegularFile(file)) {
                    count(ex, path);
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] data(String name) throws IOException {
        return new String(Files.readAllBytes(DIR.resolve(name)), StandardCharsets.UTF_8)
                .replace("${base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] loadingImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 138, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 64, 138);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void count(HttpExchange ex, String path) {
        String range = ex.getRequestHeaders().getFirst("Range");
        if ("GET".equals(ex.getRequestMethod()) && (range == null || range.startsWith("bytes=0-"))) {
            downloads.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        }
    }

    /** Answers body, or the part of it a "Range: bytes=a-b" header asks for; a HEAD request gets the headers. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            int from = Integer.parseInt(fromTo[0]);
            int to = fromTo[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(fromTo[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The status the config request answers with (200, or an error for a test of a failure). */
    public static void setConfigStatus(int status) {
        configStatus = status;
    }

    /** The config the config request answers with instead of config.json, or null for config.json. */
    public static void setConfig(String json) {
        config = json;
    }

    /** The status a game file's request answers with instead of the file (counted as a download), or null. */
    public static void setFileStatus(String path, Integer status) {
        if (status == null) {
            fileStatuses.remove(path);
        } else {
            fileStatuses.put(path, status);
        }
    }

    public static List<JsonObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** The query strings of the config requests received. */
    public static List<String> getConfigQueries() {
        return new ArrayList<>(configQueries);
    }

    /** How many times the file at path was downloaded (counted at its first byte; HEAD requests not counted). */
    public static int getDownloads(String path) {
        AtomicInteger n = downloads.get(path);
        return n == null ? 0 : n.get();
    }
}
