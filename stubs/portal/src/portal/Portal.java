/*
 * The portal stand-in: a small working replacement for the app's servers (portal.example,
 * city-portal.example, citizen-portal.example, cert.example, ...). All hosts are one; requests are
 * dispatched on the path only. State lives in memory, seeded from portal-seed.json (class path,
 * else stubs/portal/data/). Plain JDK, no dependencies.
 *
 * Start: `stubs/portal/run [port]` (default 8090), or in-process `Portal.start(0)` and `url()`.
 * Stand-in paths: GET /_stub/codes?to=<phone or mail> (the SMS and mail codes sent, latest last),
 * GET /_stub/file/<name> (a file from the data folder).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The portal stand-in's HTTP server: routes, request parsing, answers and the token checks. */
public class Portal {
    /** A path's handler: returns the JSON body to send (200), or a Reply. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A parsed request: params from the query and the body (JSON or form), headers, token. */
    public static class Req {
        public Portal portal;
        public Store store;
        public HttpExchange ex;
        public String path;
        public String token;
        public final Map<String, Object> params = new LinkedHashMap<>();
        /** The logged-in user, set for paths wrapped in user(...). */
        public Map<String, Object> user;

        /** A param as text, "" when missing. */
        public String param(String name) {
            Object v = params.get(name);
            return v == null ? "" : String.valueOf(v);
        }

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The address the app reached us at (from Host), for URLs the app loads back. */
        public String base() {
            String host = header("Host");
            return host.isEmpty() ? portal.url() : "http://" + host;
        }

        /** The URL of a data-folder file served by /_stub/file/. */
        public String fileUrl(String name) {
            return base() + "/_stub/file/" + name;
        }
    }

    /** A non-JSON or non-200 answer. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Path to handler. Adding a path is one line: routes.put("/a/b", SomeApi::handler). */
    public final Map<String, Handler> routes = new LinkedHashMap<>();
    public volatile Store store;
    private final HttpServer server;

    private Portal(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    /** Back to the seed: a new store and the paths as registered (an in-process portal between tests). */
    public void reset() throws IOException {
        store = new Store(Store.loadSeed());
        routes.clear();
        routes.put("/_stub/codes", q -> ok(q.store.sentCodes(q.param("to"))));
        ShellApi.register(this);
        WalletApi.register(this);
        HomeApi.register(this);
        LoginApi.register(this);
        UserApi.register(this);
        WebApi.register(this);
        AreaData.register(this);
        SquareApi.register(this);
        FaceApi.register(this);
        OauthApi.register(this);
    }

    public static Portal start(int port) {
        try {
            Portal p = new Portal(port);
            p.server.start();
            return p;
        } catch (IOException e) {
            throw new IllegalStateException("portal stand-in cannot start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) {
        Portal p = start(a.length > 0 ? Integer.parseInt(a[0]) : 8090);
        System.out.println(p.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req();
            q.portal = this;
            q.store = store;
            q.ex = ex;
            q.path = ex.getRequestURI().getPath();
            q.token = q.header("access_token");
            parseParams(q);
            Object out;
            synchronized (store) {
                Handler h = routes.get(q.path);
                if (h == null && q.path.startsWith("/_stub/file/")) h = Portal::file;
                out = h != null ? h.handle(q) : new Reply(404, "application/json;charset=UTF-8",
                        Json.write(fail("9999", "未知接口")).getBytes(StandardCharsets.UTF_8));
            }
            reply = out instanceof Reply ? (Reply) out : new Reply(200, "application/json;charset=UTF-8",
                    Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json;charset=UTF-8",
                    Json.write(fail("0093", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[portal] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(reply.body);
        }
    }

    @SuppressWarnings("unchecked")
    private static void parseParams(Req q) throws IOException {
        formInto(q.ex.getRequestURI().getRawQuery(), q.params);
        String body = new String(q.ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = q.header("Content-Type");
        if (type.contains("json") || body.startsWith("{")) {
            if (body.startsWith("{")) q.params.putAll((Map<String, Object>) Json.parse(body));
        } else {
            formInto(body, q.params);
        }
    }

    private static void formInto(String form, Map<String, Object> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** GET /_stub/file/<name>: a file from the data folder (class path first). */
    private static Object file(Req q) throws IOException {
        String name = q.path.substring("/_stub/file/".length());
        byte[] data = readData(name);
        if (data == null) return new Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".cer") ? "application/x-x509-ca-cert"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        return new Reply(200, type, data);
    }

    /** The bytes of a data-folder file (class path resource, else stubs/portal/data/), or null. */
    public static byte[] readData(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) return null;
        InputStream in = Portal.class.getResourceAsStream("/" + name);
        if (in == null) {
            java.io.File f = new java.io.File("stubs/portal/data", name);
            if (!f.isFile()) return null;
            in = new FileInputStream(f);
        }
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    // ---- answers ----

    /** A map from alternating keys and values, in order. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return map("code", "0000", "message", "成功", "data", data);
    }

    public static Map<String, Object> fail(String code, String message) {
        return map("code", code, "message", message, "data", null);
    }

    /** The token and blacklist error body: {"error":{"code":70x,"message":...}}. */
    public static Map<String, Object> error(int code, String message) {
        return map("error", map("code", code, "message", message));
    }

    /**
     * Wraps a handler of a path that needs a logged-in user. No token or a guest token answers
     * "0002"; an unknown token (or one of a removed user) 702 and an expired user token 701 (the app then checks the token
     * and retries); a blacklisted user 708 or 709. Otherwise q.user is set.
     */
    public static Handler user(Handler h) {
        return q -> {
            Store.Session s = q.store.session(q.token);
            if (s != null && s.custId != null && q.store.user(s.custId) == null) s = null;
            if (s == null && !q.token.isEmpty()) return error(702, "令牌无效");
            if (s == null || s.custId == null) return fail("0002", "请先登录");
            if (s.expired()) return error(701, "令牌已过期");
            Map<String, Object> u = q.store.user(s.custId);
            int black = Store.blacklist(u);
            if (black != 0) return error(black, black == 708 ? "您的账号已被列入黑名单" : "您的账号已被限制使用");
            q.user = u;
            return h.handle(q);
        };
    }
}
