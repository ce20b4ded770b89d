/*
 * Stand-in for the game's server (not rebuilt here): a small HTTP server on 127.0.0.1 for the
 * endpoints of KYAPI, speaking the Sign protocol, and serving plugin and update files by GET with
 * Content-Length and Range. Its update answer comes from its settings:
 *   key        the app key that signs the requests
 *   version    newest app version code; resources: newest resource version
 *   download   update file name under files (or a full url); notify: notice page url
 *   plugins    name:version,... each served as files/<name>.apk
 *   files      the folder of the served files; port: 0 for any free port
 */
package valmelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import valmelor.mobile.support.gson.Gson;
import valmelor.mobile.support.sign.Sign;

public class GameServer {
    private final Properties settings;
    private final HttpServer server;
    private final AtomicInteger serial = new AtomicInteger(10000);
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    public GameServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port", "0"))), 0);
        server.createContext("/index/", exchange -> {
            try {
                reply(exchange, 200, "text/plain", Base64.getUrlEncoder().encode(new Gson().toJson(api(exchange)).getBytes(StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/index/".length());
        Map<String, String> fields = verify(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("data"));
        if (fields == null) {
            return result(1, "签名错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.equals("updategame")) {
            data.put("new_version", settings.getProperty("version", "0"));
            data.put("edition", settings.getProperty("resources", "0"));
            data.put("callback", link(settings.getProperty("download", "")));
            data.put("notify", settings.getProperty("notify", ""));
            List<Map<String, Object>> plugins = new ArrayList<>();
            for (String plugin : settings.getProperty("plugins", "").split(",")) {
                if (plugin.trim().isEmpty()) continue;
                String[] parts = plugin.trim().split(":");
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("filename", parts[0]);
                entry.put("path", link(parts[0] + ".apk"));
                entry.put("version", Integer.parseInt(parts[1]));
                plugins.add(entry);
            }
            data.put("plugins", plugins);
        } else if (path.equals("login")) {
            String account = fields.getOrDefault("issue_uid", "");
            if (account.isEmpty() || fields.getOrDefault("issue_session", "").isEmpty()) {
                return result(1, "渠道账号无效");
            }
            String userId = userIds.computeIfAbsent(account, a -> String.valueOf(serial.incrementAndGet()));
            String session = UUID.randomUUID().toString();
            sessions.put(userId, session);
            data.put("userid", userId);
            data.put("username", account);
            data.put("sessionid", session);
        } else if (fields.containsKey("orderId")) {
            String session = sessions.get(fields.getOrDefault("userid", ""));
            if (session == null || !session.equals(fields.get("sessionid"))) {
                return result(1, "登录已失效");
            }
            String tradeSn = "KY" + serial.incrementAndGet();
            orders.put(tradeSn, fields);
            data.put("tradesn", tradeSn);
            data.put("notifyurl", url() + "/notify/" + path + "/" + tradeSn);
        } else if (path.equals("updateRole")) {
            roles.put(fields.get("issue_uid"), fields);
        }
        Map<String, Object> reply = result(0, "");
        if (!data.isEmpty()) reply.put("data", data);
        return reply;
    }

    /** The fields of a signed data value, or null when its signature does not match. */
    private Map<String, String> verify(String data) throws IOException {
        if (data == null || data.indexOf('.') < 0) return null;
        String text = new String(Base64.getUrlDecoder().decode(data.substring(0, data.lastIndexOf('.'))), StandardCharsets.UTF_8);
        Map<String, Object> encoded = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) encoded.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (!Sign.encode(encoded, settings.getProperty("key", "")).equals(data)) return null;
        return form(text);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private String link(String name) {
        return name.isEmpty() || name.contains("://") ? name : url() + "/files/" + name;
    }

    private static Map<String, Object> result(int code, String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", code);
        reply.put("error", error);
        return reply;
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(settings.getProperty("files", "."), exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long start = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        byte[] body = new byte[(int) (file.length() - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
        }
        reply(exchange, range != null ? 206 : 200, "application/vnd.android.package-archive", body);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
