// Stand-in for the app's backend: a small HTTP server on loopback that answers every endpoint of
// the app's API classes (api/*.java, kid/api/*.java) from seed.json and its own stored state.
package com.dorderex.phoenix.book.pub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Start with {@link #start()}, point the app at {@link #url()} (system property {@code pub.api.host},
 * read by BaseApi), stop with {@link #stop()}. Tests reach the state that a real user would get
 * from elsewhere (the SMS on the phone, the payment provider) through {@link #lastImageCode},
 * {@link #lastSmsCode}, {@link #markPaid} and {@link #addRedeemCode}; its operators' states (down for
 * {@link #maintenance}, a newer {@link #release}) are set by the system properties below at the start, or by a test.
 */
public final class PubServer {
    /** The system property that BaseApi reads for its base URL. */
    public static final String HOST_PROPERTY = "pub.api.host";
    /** System property: when set, the server is down for maintenance and answers every call so (code 10000) with this notice. */
    public static final String MAINTENANCE_PROPERTY = "pub.server.maintenance";
    /** System property: when set, the server offers this newer version of the app (e.g. 1.1.0) for download. */
    public static final String UPGRADE_PROPERTY = "pub.server.upgrade";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with state=false and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }

    /** A paged answer: data plus the total count of BaseSubPageResponse. */
    static final class Page {
        final Object data; final int count;
        Page(Object data, int count) { this.data = data; this.count = count; }
    }

    interface Handler { Object handle(Req r); }

    /** One request: its inParam JSON, headers, multipart parts and the user its token names. */
    static final class Req {
        final JsonObject in; final Map<String, byte[]> parts; final Store.U user; final String device;
        Req(JsonObject in, Map<String, byte[]> parts, Store.U user, String device) {
            this.in = in; this.parts = parts; this.user = user; this.device = device;
        }
        boolean has(String k) { return in.has(k) && !in.get(k).isJsonNull() && !in.get(k).getAsString().isEmpty(); }
        String str(String k) { if (!has(k)) throw new Fail("缺少参数：" + k); return in.get(k).getAsString(); }
        String str(String k, String def) { return has(k) ? in.get(k).getAsString() : def; }
        long lng(String k) {
            try { return Long.parseLong(str(k)); } catch (NumberFormatException e) { throw new Fail("参数有误：" + k); }
        }
        long lng(String k, long def) { return has(k) ? lng(k) : def; }
        int num(String k, int def) { return (int) lng(k, def); }
        int page() { return Math.max(1, num("page", 1)); }
        int limit() { return Math.max(1, num("limit", 30)); }
        /** The signed-in user; the request's oid, where sent, must be that user's. */
        Store.U login() {
            if (user == null) throw new Fail("请先登录");
            return user;
        }
        String who() { return user != null ? user.oid : "device:" + device; }
    }

    final Catalog catalog = new Catalog();
    final Store store = new Store(catalog);
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public PubServer() {
        ContentRoutes.register(routes, store);
        UserRoutes.register(routes, store);
    }

    /** Starts on a free loopback port. */
    public synchronized PubServer start() throws IOException {
        // answers are small: without TCP_NODELAY each one waits for the client's delayed ACK (~40 ms)
        if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        store.base = url();
        maintenance(System.getProperty(MAINTENANCE_PROPERTY));
        release(System.getProperty(UPGRADE_PROPERTY));
        return this;
    }

    /** The base URL, ending in /api/. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Number of endpoints answered. */
    public int endpointCount() { return routes.size(); }

    // ---- test-facing: what the user would learn from outside the app ----

    /** The code shown in the image issued under this uuid (what the user reads off the picture). */
    public String lastImageCode(String uuid) { synchronized (store) { return store.imageCodes.get(uuid); } }

    /** The code in the picture issued last and not yet used (what the user reads off the screen). */
    public String lastImageCode() {
        synchronized (store) { return store.imageCodes.values().stream().reduce((a, b) -> b).orElse(null); }
    }

    /** The last SMS code sent to this phone number. */
    public String lastSmsCode(String phone) { synchronized (store) { return store.smsCodes.get(phone); } }

    /** Taps counted on the ad with this id, as the advertiser's report shows them. */
    public int adClicks(long adId) { synchronized (store) { return store.count("adClick:" + adId); } }

    /** The code of the last order placed by the user of this phone number (what the payment provider is asked to pay), or null. */
    public String lastOrder(String phone) {
        synchronized (store) {
            return store.orders.values().stream().filter(o -> store.users.containsKey(o.oid) && phone.equals(store.users.get(o.oid).mobile))
                    .reduce((a, b) -> b).map(o -> o.code).orElse(null);
        }
    }

    /** Whether this order is paid. */
    public boolean paid(String orderCode) { synchronized (store) { return store.orders.get(orderCode).state == 2; } }

    /** Whether an account is registered to this phone number. */
    public boolean registered(String phone) { synchronized (store) { return store.users.values().stream().anyMatch(u -> phone.equals(u.mobile)); } }

    /** What the app reported about a book: its heat ("heat") and study ("study") marks, or the events of this id. */
    public int marks(String kind, long mediumId) {
        synchronized (store) {
            return kind.equals("heat") || kind.equals("study") ? store.count(kind + ":" + mediumId) : (int) store.events.stream()
                    .filter(e -> kind.equals(Catalog.str(e, "eventId")) && String.valueOf(mediumId).equals(Catalog.str(e, "mediumId"))).count();
        }
    }

    /** Marks an order paid, as the payment provider's callback would; returns false for an unknown order. */
    public boolean markPaid(String orderCode) { synchronized (store) { return store.markPaid(orderCode, 4, "第三方支付"); } }

    /** Issues a redeem code that exchanges for the given goods id (a VIP, coin or rights goods). */
    public void addRedeemCode(String code, long goodsId) {
        synchronized (store) {
            catalog.find("goods", "id", goodsId, "商品");
            store.redeem.put(code, goodsId);
        }
    }

    /** Takes the server down for maintenance from now on with this notice, as its operators would; null brings it back. */
    public void maintenance(String notice) {
        synchronized (store) { store.maintenance = notice == null ? null : new String[]{notice, Store.time(Store.now())}; }
    }

    /** Offers this newer version of the app for download, as a release would; null withdraws it. */
    public void release(String version) { synchronized (store) { store.release = version; } }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            String rel = path.substring(5);
            if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                byte[][] file = Media.serve(rel, store);
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes());
                else sendFile(ex, new String(file[0], StandardCharsets.UTF_8), file[1]);
                return;
            }
            Handler h = routes.get(rel);
            if (h == null) { send(ex, 404, "text/plain", ("no endpoint " + rel).getBytes()); return; }
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            JsonObject out = new JsonObject();
            out.addProperty("state", true);
            out.addProperty("code", 0);
            out.addProperty("msg", "");
            out.addProperty("notice", "");
            out.addProperty("stopTime", "");
            String[] down;
            synchronized (store) { down = store.maintenance; }
            if (down != null) { // down for maintenance: every call gets the notice and the time it stopped
                out.addProperty("code", 10000);
                out.addProperty("notice", down[0]);
                out.addProperty("stopTime", down[1]);
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Map<String, byte[]> parts = new HashMap<>();
                JsonObject in = parse(ex.getRequestHeaders().getFirst("Content-Type"), body, parts);
                Object result;
                synchronized (store) {
                    String token = ex.getRequestHeaders().getFirst("token");
                    Store.U user = token == null ? null : store.byToken.get(token);
                    String oid = in.has("oid") ? in.get("oid").getAsString() : ex.getRequestHeaders().getFirst("oid");
                    if (user != null && oid != null && !oid.isEmpty() && !oid.equals(user.oid)) throw new Fail("登录信息不一致，请重新登录");
                    result = h.handle(new Req(in, parts, user, String.valueOf(ex.getRequestHeaders().getFirst("uuid"))));
                    if (result instanceof Page) {
                        out.addProperty("count", ((Page) result).count);
                        result = ((Page) result).data;
                    }
                    if (result != null) out.add("data", Catalog.absolute(GSON.toJsonTree(result), store.base));
                }
            } catch (Fail f) {
                out.addProperty("state", false);
                out.addProperty("msg", f.getMessage());
            } catch (NumberFormatException f) {
                out.addProperty("state", false);
                out.addProperty("msg", "参数有误");
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** inParam of a form body, or the parts of a multipart body (their text parts as JSON keys). */
    private static JsonObject parse(String type, byte[] body, Map<String, byte[]> parts) {
        JsonObject in = new JsonObject();
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4, part.length() - 2);
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(key, bytes);
                if (!part.substring(0, head).contains("filename=")) in.addProperty(key, new String(bytes, StandardCharsets.UTF_8));
            }
            return in;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("inParam")) {
                String json = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                try {
                    JsonElement e = JsonParser.parseString(json);
                    if (e.isJsonObject()) return e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // answered below
                }
                throw new Fail("参数格式错误");
            }
        }
        return in;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A file as a file server sends it: its length for HEAD, the part asked for by a Range header (downloaders ask for one). */
    private static void sendFile(HttpExchange ex, String type, byte[] bytes) throws IOException {
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        int from = 0, to = bytes.length - 1, status = 200;
        if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = (int) Math.min(to, Long.parseLong(range.group(2)));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes, from, to - from + 1);
        }
    }

    /** A JSON object from key, value pairs (values go through Gson). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? null : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** One page of a list, with the list's full size as count. */
    static Page page(List<?> all, Req r) {
        int from = Math.min(all.size(), (r.page() - 1) * r.limit());
        return new Page(all.subList(from, Math.min(all.size(), from + r.limit())), all.size());
    }
}
