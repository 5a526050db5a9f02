// Stand-in for the app's content server, which cannot be had: it answers by path, whatever the Host, from the data
// files beside it (stubs/server/data), and keeps what the feedback, reward and user-info calls send.
// Run from the project root: java stubs/server/ContentServer.java [port, default 80] [data dir]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    /** What the submit calls sent and the server accepted: "path {name=value, ...}", in arrival order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** Paths answered from one file per value of a query parameter: data/<path without .php>/<value>.json */
    private static final Map<String, String> KEYED = new HashMap<>();

    static {
        KEYED.put("api/v2/get_listener_detail.php", "listener_id");
        KEYED.put("api/v2/getduanyu.php", "word");
        KEYED.put("api/v2/getyuju.php", "word");
    }

    private static final Pattern TODAY = Pattern.compile("\\$\\{today(-\\d+)?\\}");

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        System.out.println("ContentServer on port " + port + ", serving " + dataDir.getAbsolutePath());
    }

    public static HttpServer start(int port, final File dataDir) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange, dataDir);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void answer(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("api/feedback.php")) {
            submitted(exchange, path, query, filled(query, "content"));
        } else if (path.equals("api/reward.php")) {
            submitted(exchange, path, query, positive(query.get("reward_money")));
        } else if (path.equals("api/v2/saveuserinfo.php")) {
            submitted(exchange, path, query, filled(query, "qq_uid") || filled(query, "wb_uid"));
        } else {
            if (KEYED.containsKey(path)) {
                String value = query.get(KEYED.get(path));
                path = value != null && value.matches("[\\w-]+") ? path.replace(".php", "/") + value + ".json" : "";
            }
            File file = new File(dataDir, path);
            if (path.isEmpty() || path.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String type = contentType(path);
            if (type.startsWith("application/json")) {
                body = withDates(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, type, body);
        }
    }

    /** Feedback and reward callers read Reward.result ("success" or not); the user-info callers ignore the answer. */
    private static void submitted(HttpExchange exchange, String path, Map<String, String> query, boolean ok)
            throws IOException {
        if (ok) {
            received.add(path + " " + query);
        }
        String json = "{\"result\":\"" + (ok ? "success" : "fail") + "\"}";
        int code = ok || !path.endsWith("saveuserinfo.php") ? 200 : 400;
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean filled(Map<String, String> query, String name) {
        String value = query.get(name);
        return value != null && !value.trim().isEmpty();
    }

    private static boolean positive(String money) {
        try {
            return money != null && Double.parseDouble(money) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!name.isEmpty()) {
                    query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }
        return query;
    }

    /** ${today} and ${today-N} become dates in DateUtils.formatDate's form (yyyy-MM-dd). */
    private static String withDates(String json) {
        Matcher m = TODAY.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            if (m.group(1) != null) {
                day.add(Calendar.DATE, Integer.parseInt(m.group(1)));
            }
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String contentType(String path) {
        if (path.endsWith(".php") || path.endsWith(".json")) return "application/json; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
