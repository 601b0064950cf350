// Stand-in for the app's servers (account, SMS sign-in, feedback, update config), for tests and the
// start command. A small HTTP server on this machine that does the real work for the calls the app
// makes; SMS sign-in is a sign-in service, so the "SMS" is only logged.
package callshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final Gson gson = new Gson();
    private final Path dataDir;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each phone. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Tokens given out: device tokens map to "", user tokens to the user's phone. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Ledger ledger = new Ledger();
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The paths of the calls received, in order. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final CallShowCatalogue callShows;
    private final PhoneArea phoneArea;

    public StubServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        callShows = new CallShowCatalogue(dataDir, this);
        phoneArea = new PhoneArea(dataDir);
    }

    /** Starts a server on [port] (0: a free one) with the data files of stubs/server. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Paths.get("stubs", "server"), port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to [phone], as the SMS would show it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8680);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    /** The address of a file under stubs/server/files, as this server serves it. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        calls.add(exchange.getRequestURI().getPath());
        if (exchange.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(exchange);
            return;
        }
        try {
            reply = route(exchange.getRequestURI().getPath(), query(exchange), body(exchange), exchange);
        } catch (RuntimeException e) {
            reply = envelope(500, String.valueOf(e.getMessage()), null);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a media file from stubs/server/files, or 404. */
    private void serveFile(HttpExchange exchange) throws IOException {
        Path root = dataDir.resolve("files").normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private Object route(String path, Map<String, String> query, JsonObject body, HttpExchange exchange)
            throws IOException {
        switch (path) {
            case "/app/sms/send":
                return sendSms(query.get("phone"));
            case "/app/user/token":
                return token(exchange.getRequestHeaders().getFirst("deviceId"));
            case "/app/user/login":
                return login(query.get("phone"), query.get("code"), body);
            case "/app/feedback":
                return feedback(body);
            case "/app/config":
                return config(body);
            case "/content/ring/cols":
                // RingCatalogue rereads rings.json on each call, so edits to that file show
                // without a restart.
                return envelope(200, "success", new RingCatalogue(dataDir).columns());
            case "/content/ring/list":
                return envelope(200, "success", new RingCatalogue(dataDir).rings(query, this));
            case "/content/callshow/cols":
                return envelope(200, "success", callShows.columns());
            case "/content/callshow/videos":
                return envelope(200, "success", callShows.videos(query.get("id"), query.get("px"), query.get("ps")));
            case "/app/phone/address":
                return phoneArea.reply(query.get("number"));
            default:
                if (path.startsWith("/app/bill/")) {
                    return bill(path, query, body, exchange.getRequestHeaders().getFirst("token"));
                }
                return envelope(404, "no such call: " + path, null);
        }
    }

    private Map<String, Object> sendSms(String phone) {
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) {
            return envelope(400, "手机号格式错误", null);
        }
        // The format pads to four digits, so a draw of 42 gives "0042".
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[stub server] SMS to " + phone + ": 验证码 " + code);
        return envelope(200, "发送成功", null);
    }

    private Map<String, Object> token(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return envelope(400, "缺少设备号", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, "");
        return envelope(200, "success", Collections.singletonMap("token", token));
    }

    private Map<String, Object> login(String phone, String code, JsonObject body) {
        String token = string(body, "token");
        // Only the token's presence as a key is checked, so device tokens and user tokens both
        // pass here.
        if (token == null || !tokens.containsKey(token)) {
            return envelope(401, "token过期，请重新获取", null);
        }
        String sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return envelope(400, "验证码错误", null);
        }
        smsCodes.remove(phone);
        String userToken = UUID.randomUUID().toString();
        tokens.put(userToken, phone);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", userToken);
        user.put("phone", phone);
        return envelope(200, "登录成功", user);
    }

    private Map<String, Object> feedback(JsonObject body) {
        String content = string(body, "content");
        String contact = string(body, "contactInformation");
        if (content == null || content.trim().isEmpty()) {
            return envelope(400, "反馈内容不能为空", null);
        }
        if (contact == null || !contact.matches("\\d{11}")) {
            return envelope(400, "联系方式格式错误", null);
        }
        feedback.add(body);
        return envelope(200, "success", "提交成功，感谢您的反馈");
    }

    private Map<String, Object> config(JsonObject body) throws IOException {
        JsonObject all;
        try (Reader in = Files.newBufferedReader(dataDir.resolve("config.json"), StandardCharsets.UTF_8)) {
            all = JsonParser.parseReader(in).getAsJsonObject();
        }
        String key = string(body, "configKey");
        Map<String, Object> info = new HashMap<>();
        if (key != null && all.has(key)) {
            info.put("status", 1);
            info.put("configValue", gson.toJson(all.get(key)));
        } else {
            info.put("status", 0);
        }
        return envelope(200, "success", info);
    }

    /** The ledger's calls, for the signed-in user whose token is sent; others must sign in. */
    private Object bill(String path, Map<String, String> query, JsonObject body, String token) {
        String user = token == null ? null : tokens.get(token);
        // A device token maps to the empty string, so only a token that login gave out opens the
        // ledger.
        if (user == null || user.isEmpty()) {
            return envelope(501, "请先登录", null);
        }
        switch (path) {
            case "/app/bill/add":
                return ledger.save(user, body, false);
            case "/app/bill/update":
                return ledger.save(user, body, true);
            case "/app/bill/delete":
                return ledger.delete(user, Long.parseLong(query.get("id")));
            case "/app/bill/deleteDay":
                return ledger.deleteDay(user, Long.parseLong(query.get("id")));
            case "/app/bill/days":
                return ledger.days(user, query.get("month"));
            case "/app/bill/statistics":
                return ledger.statistics(user, query.get("month"), Integer.parseInt(query.get("billType")));
            default:
                return envelope(404, "no such call: " + path, null);
        }
    }

    static String string(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            com.google.gson.JsonElement element = JsonParser.parseReader(in);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        }
    }
}
