// Stand-in for the app's own server (its REST API), with its coupon host, web pages, Opinet fuel prices and the partner shop API, one local port per host.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Store.o;
import static stubs.server.Store.put;

public class StandInServer {
    public static final String[] HOSTS = {"api", "coupon", "web", "opinet", "partner"};
    private static StandInServer shared;

    public volatile Store store = new Store();
    private final Map<String, HttpServer> servers = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private ExecutorService pool;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        final String host, method;
        final String[] parts;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    /** an error as the app's ErrorResponse reads it */
    public static class Err extends RuntimeException {
        final int status, code;

        public Err(int status, int code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * One server for the whole run: ApiEndpoints keeps the hosts it read at class load, so a run
     * keeps its ports and resets the data with {@link #reset()}.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer().start();
            shared.applyToApp();
        }
        return shared;
    }

    public StandInServer start() throws IOException {
        pool = Executors.newCachedThreadPool();
        for (String host : HOSTS) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> handle(host, ex));
            s.setExecutor(pool);
            s.start();
            servers.put(host, s);
        }
        store.fileBase = url("api") + "/files/";
        Routes.add(this);
        return this;
    }

    public void stop() {
        for (HttpServer s : servers.values()) s.stop(0);
        servers.clear();
        pool.shutdownNow();
    }

    /** fresh seed data, same ports */
    public void reset() {
        Store s = new Store();
        s.fileBase = store.fileBase;
        store = s;
    }

    public int port(String host) {
        return servers.get(host).getAddress().getPort();
    }

    public String hostPort(String host) {
        return "127.0.0.1:" + port(host);
    }

    public String url(String host) {
        return "http://" + hostPort(host);
    }

    /** points the app's hosts here; must run before ApiEndpoints is loaded */
    public void applyToApp() {
        System.setProperty("lanlalor.api.scheme", "http");
        System.setProperty("lanlalor.api.host", hostPort("api"));
        System.setProperty("lanlalor.default.host", hostPort("coupon"));
        System.setProperty("lanlalor.web.host", hostPort("web"));
        System.setProperty("lanlalor.opinet.host", hostPort("opinet"));
        System.setProperty("lanlalor.partner.host", hostPort("partner"));
    }

    void on(String host, String method, String pattern, Handler handler) {
        routes.add(new Route(host, method, pattern, handler));
    }

    private void handle(String host, HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String token = null;
        try {
            Req r;
            Object body;
            synchronized (this) {
                r = new Req(ex);
                body = dispatch(host, r);
            }
            token = r.setToken;
            if (body instanceof Store.Upload) {
                type = ((Store.Upload) body).contentType;
                out = ((Store.Upload) body).data;
            } else {
                if (body instanceof String) type = "text/html; charset=utf-8";
                out = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = o("code", e.code, "description", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = o("code", -5000, "description", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (token != null) ex.getResponseHeaders().set("authorization", token);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object dispatch(String host, Req r) throws Exception {
        String[] segs = r.path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!route.host.equals(host) || route.parts.length != segs.length) continue;
            r.vars.clear();
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (route.parts[i].startsWith("{")) r.vars.add(segs[i]);
                else match = route.parts[i].equals(segs[i]);
            }
            if (!match) continue;
            pathKnown = true;
            if (route.method.equals(r.method)) return route.handler.handle(r);
        }
        throw pathKnown ? new Err(405, -4050, "지원하지 않는 메소드입니다") : new Err(404, -4041, "없는 API입니다: " + r.path);
    }

    /** one request: path variables, params from query, form or multipart body, uploaded files, the caller */
    public class Req {
        public final String method, path;
        public final List<String> vars = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Store.Upload> files = new ArrayList<>();
        final String token;
        String setToken;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            token = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 1 && ((type != null && type.contains("multipart/")) || (body[0] == '-' && body[1] == '-'))) multipart(body, type);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
            String push = ex.getRequestHeaders().getFirst("X-Push-Token");
            Store.User u = user();
            if (u != null && push != null && !push.isEmpty()) u.pushToken = push;
        }

        public String v(int i) {
            return vars.get(i);
        }

        public String p(String key) {
            return params.get(key);
        }

        public String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : (int) num(v);
        }

        public Store.User user() {
            return token == null ? null : store.tokens.get(token);
        }

        public Store.User me() {
            if (token == null || token.isEmpty()) throw new Err(401, -4031, "로그인이 필요합니다");
            Store.User u = user();
            if (u == null) throw new Err(401, -4030, "세션이 만료되었습니다. 다시 로그인해 주세요");
            // calls that need a login need the terms agreed to, but the agreement itself
            if (!u.termsAgreed && path.startsWith("/a/") && !path.endsWith("/agree_terms")) throw new Err(403, -4011, "약관에 동의해 주세요");
            return u;
        }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Err(400, -4000, "필수 항목이 빠졌습니다: " + key);
            return v;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                if (!k.isEmpty()) params.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String type) {
            int bi = type == null ? -1 : type.indexOf("boundary=");
            String b = bi >= 0 ? type.substring(bi + 9).split(";")[0].replace("\"", "").trim()
                    : new String(body, 2, indexOf(body, bytes("\r\n"), 0) - 2, StandardCharsets.ISO_8859_1);
            byte[] delim = bytes("\r\n--" + b);
            int first = indexOf(body, bytes("--" + b), 0);
            for (int start = first + 2 + b.length(); first >= 0; ) {
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                int headEnd = indexOf(body, bytes("\r\n\r\n"), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (filename == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                    Store.Upload up = new Store.Upload(store.id("f"), name, filename, m.find() ? m.group(1).trim() : "application/octet-stream", data);
                    store.uploads.put(up.id, up);
                    files.add(up);
                }
                start = next + delim.length;
            }
        }
    }

    static long num(String s) {
        String d = s.replaceAll("[^0-9.-]", "");
        return d.isEmpty() || d.equals("-") ? 0 : Math.round(Double.parseDouble(d));
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** a page of items (newest first) after the item whose id is cursor_id */
    static JSONObject page(List<JSONObject> items, Req r, int defCount, String key) {
        int from = 0;
        String cursor = r.p("cursor_id");
        if (cursor != null) for (int i = 0; i < items.size(); i++) if (cursor.equals(items.get(i).optString("id"))) from = i + 1;
        int count = r.i("count", defCount);
        from = Math.min(from, items.size());
        List<JSONObject> sub = items.subList(from, Math.min(from + count, items.size()));
        return o("total_count", items.size(), "has_more", from + count < items.size(), key, Store.arr(sub));
    }
}
