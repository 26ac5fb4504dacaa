/*
 * Stand-in for the app's content server, which can't be had here. It serves every URL that the
 * app calls, on port 80 of this machine, from the data file content.tsv and the files in media/
 * beside it. The host names resolve here through stubs/hosts.
 * Start it from the project's root: java stubs/server/contentserver/ContentServer.java
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    static final int PAGE_SIZE = 4;
    private static final String ERROR = "{\"error\":1}";

    private static HttpServer running;

    private final Path folder;
    /** Each list's JSON keys, from its "@" line; the first key is the id that pages it. */
    private final Map<String, String[]> keys = new HashMap<>();
    private final Map<String, List<String[]>> lists = new HashMap<>();

    ContentServer(Path folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("content.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t", -1);
            if (fields[0].startsWith("@")) {
                keys.put(fields[0].substring(1), fields);
                lists.put(fields[0].substring(1), new ArrayList<>());
            } else {
                lists.get(fields[0]).add(fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new ContentServer(Paths.get("stubs/server")).listen();
        System.out.println("Content server listening on port 80");
    }

    /** Starts the server unless one already holds the port, as when it was started by hand. */
    public static void start() throws IOException {
        try {
            if (running == null) running = new ContentServer(Paths.get("stubs/server")).listen();
        } catch (BindException alreadyRunning) {
            // The running one serves the same files.
        }
    }

    /** Stops the server that start() started. */
    public static void stop() {
        if (running != null) running.stop(0);
        running = null;
    }

    HttpServer listen() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String[] segments = path.split("/");
        if (path.startsWith("/media/") && segments.length == 3 && segments[2].matches("[\\w.-]+")
                && Files.isRegularFile(folder.resolve("media").resolve(segments[2]))) {
            Path file = folder.resolve("media").resolve(segments[2]);
            String type = file.toString().endsWith(".mp4") ? "video/mp4" : "image/png";
            send(exchange, 200, type, Files.readAllBytes(file));
            return;
        }
        String json;
        switch (path.startsWith("/api/") && segments.length > 2 ? segments[2] : path) {
            case "live_messages":
                json = orError(number(body, "did"), id -> "{\"error\":0,\"data\":" + after("live", id, null) + "}");
                break;
            case "hindi_status":
                json = orError(segments.length == 4 ? number(segments[3], null) : null,
                        id -> "{\"result\":" + after("status", id, null) + "}");
                break;
            case "latest_jokes":
                json = orError(number(body, "id"), id -> "{\"data\":" + after("joke", id, null) + "}");
                break;
            case "marathi_videos":
                json = orError(number(body, "id"), id -> "{\"error\":0,\"data\":" + after("marathi", id, null) + "}");
                break;
            case "videos":
                json = orError(number(query, "page"), page -> "{\"data\":{\"videos\":" + page("bhojpuri", page) + "}}");
                break;
            case "feed":
                json = "{\"data\":" + page("status", 1) + "}";
                break;
            case "images_category_wise":
                Integer category = number(body, "categoryId");
                json = category == null || !hasCategory(category) ? ERROR : orError(number(body, "messageId"),
                        id -> "{\"error\":0,\"data\":" + after("image", id, category) + "}");
                break;
            case "images_and_messages":
                // <last id>/<category>/<language>; "status" 4 says that nothing more is there.
                Integer last = segments.length == 6 ? number(segments[3], null) : null;
                Integer imageCategory = segments.length == 6 ? number(segments[4], null) : null;
                String page = last == null || imageCategory == null ? "[]" : after("image", last, imageCategory);
                json = page.equals("[]") ? "{\"status\":4}" : "{\"status\":0,\"data\":" + page + "}";
                break;
            case "/api.php":
                json = !"32".equals(text(query, "cat_id")) ? ERROR : orError(number(body, "id"),
                        id -> "{\"ALL_IN_ONE_VIDEO\":" + after("allinone", id, null) + "}");
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private interface Answer {
        String of(int number);
    }

    /** A request whose paging number can't be read gets the error shape. */
    private static String orError(Integer number, Answer answer) {
        return number == null ? ERROR : answer.of(number);
    }

    /** The value of "key": in a JSON body, or key=value in a query; a bare number when key is null. */
    private static String text(String source, String key) {
        Pattern pattern = key == null ? Pattern.compile("^(-?\\d+)$")
                : Pattern.compile("(?:\"" + key + "\"\\s*:\\s*\"?|\\b" + key + "=)([^\"&,}\\s]+)");
        Matcher matcher = pattern.matcher(source);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static Integer number(String source, String key) {
        String value = text(source, key);
        return value != null && value.matches("-?\\d+") ? Integer.valueOf(value) : null;
    }

    private boolean hasCategory(int category) {
        return lists.get("image").stream().anyMatch(item -> matches(item, category));
    }

    private boolean matches(String[] item, Integer category) {
        return category == null || String.valueOf(category).equals(item[column("image", "category")]);
    }

    private int column(String list, String key) {
        return Arrays.asList(keys.get(list)).indexOf(key);
    }

    /** The page of items whose id follows lastId, of the category when one is given. */
    private String after(String list, int lastId, Integer category) {
        List<String[]> page = new ArrayList<>();
        for (String[] item : lists.get(list)) {
            if (Integer.parseInt(item[1]) > lastId && matches(item, category) && page.size() < PAGE_SIZE) {
                page.add(item);
            }
        }
        return toJson(list, page);
    }

    /** Page 1 is the first PAGE_SIZE items. */
    private String page(String list, int number) {
        List<String[]> items = lists.get(list);
        int from = Math.max(0, Math.min(items.size(), (number - 1) * PAGE_SIZE));
        return toJson(list, items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    /** Values are written in the data file as JSON string contents; digits alone go out as numbers. */
    private String toJson(String list, List<String[]> items) {
        String[] names = keys.get(list);
        StringBuilder json = new StringBuilder("[");
        for (String[] item : items) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 1; i < names.length; i++) {
                String value = item[i].matches("\\d+") ? item[i] : "\"" + item[i] + "\"";
                json.append(i > 1 ? "," : "").append('"').append(names[i]).append("\":").append(value);
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
