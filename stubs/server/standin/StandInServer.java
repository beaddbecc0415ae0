// Stand-in for the app's backend (no such server can be had here): a small HTTP server over its
// own state, run in the tests' JVM or alone (main). Answers are
// {"resultCode":"0000","resultMsg":...,"returnMsg":...,"result":...}; logins answer with
// Set-Cookie. Catalogue data comes from the JSON files in data/, read at start. The areas of
// the app register their endpoints from their own classes (see MODULES).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    /** The system property that the app reads its server address from. */
    public static final String SERVER_PROPERTY = "freeride.server";

    /** Each area's endpoints: a class with a constructor taking the server, that calls route(). */
    static final String[] MODULES = {
            "standin.CoreApi",
            "standin.OrdersApi",
            "standin.CarsApi",
            "standin.DiagnosisApi",
            "standin.ArticlesApi",
            "standin.AccountApi",
            "standin.FoursApi",
            "standin.ViolationApi",
            "standin.HomeApi",
            "standin.MaintApi",
    };

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with another result code; its message goes out as resultMsg and returnMsg. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query and form fields in params, uploaded files in files. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The logged-in user's phone, or null. */
        public String phone;
        /** Top-level fields sent beside result. */
        public final Map<String, Object> extra = new LinkedHashMap<>();
        String setCookie;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail("1001", name + "不能为空");
            }
            return value;
        }

        /** Starts a session for this phone; the answer carries its Set-Cookie. */
        public void login(String phone) {
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, phone);
            this.phone = phone;
            setCookie = "JSESSIONID=" + session + "; Path=/";
        }

        /** Sends the caller's own session cookie again. */
        public void renewCookie() {
            setCookie = "JSESSIONID=" + sessionOf(this) + "; Path=/";
        }

        public void logout() {
            sessions.remove(sessionOf(this));
            phone = null;
        }

        public JsonObject user() {
            return users.get(phone);
        }

        String cookieHeader;
    }

    private static StandInServer shared;

    public final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** Users by phone. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone (the SMS gateway is a device: codes are logged). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Every call received, in order. */
    public final List<Call> received = Collections.synchronizedList(new ArrayList<Call>());
    private final List<Runnable> resets = new ArrayList<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<Class<?>, Object> modules = new HashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        for (String module : MODULES) {
            try {
                Class<?> type = Class.forName(module);
                modules.put(type, type.getConstructor(StandInServer.class).newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(module, e);
            }
        }
    }

    /**
     * The one server of this JVM, on the port of the app's server setting where the build set it
     * to this machine, else on a free port that the setting is then pointed at.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            String setting = System.getProperty(SERVER_PROPERTY, "");
            int port = setting.startsWith("http://127.0.0.1:") ? Integer.parseInt(setting.substring(17)) : 0;
            try {
                shared = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shared.start();
            System.setProperty(SERVER_PROPERTY, shared.address());
        }
        return shared;
    }

    /** An area's endpoints, to read or set its state from a test. */
    public <T> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** An endpoint that anyone may call. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** An endpoint for a logged-in user; without a session it answers with loginCode. */
    public void route(String path, String loginCode, Handler handler) {
        routes.put(path, handler);
        loginCodes.put(path, loginCode);
    }

    /** Runs when a test resets the server's state. */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Forgets users, sessions, codes and every area's state. */
    public synchronized void reset() {
        sessions.clear();
        users.clear();
        smsCodes.clear();
        received.clear();
        for (Runnable r : resets) {
            r.run();
        }
    }

    /** A catalogue file, data/NAME.json. */
    public synchronized JsonElement data(String name) {
        JsonElement element = data.get(name);
        if (element == null) {
            InputStream in = StandInServer.class.getResourceAsStream("data/" + name + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no data/" + name + ".json");
            }
            element = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            data.put(name, element);
        }
        return element.deepCopy();
    }

    /** A session for this phone (the user is created if new), as the Set-Cookie value. */
    public synchronized String loginCookie(String phone) {
        Call call = new Call("POST", "/");
        userFor(phone);
        call.login(phone);
        return call.setCookie;
    }

    /** The user of this phone, created on first use. */
    public synchronized JsonObject userFor(String phone) {
        JsonObject user = users.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(users.size() + 1));
            user.addProperty("mobile", phone);
            users.put(phone, user);
        }
        return user;
    }

    public synchronized List<Call> calls(String path) {
        List<Call> list = new ArrayList<>();
        synchronized (received) {
            for (Call c : received) {
                if (c.path.equals(path)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    String sessionOf(Call call) {
        String cookie = call.cookieHeader;
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase("JSESSIONID")) {
                return kv[1];
            }
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath());
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            synchronized (this) {
                call.cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
                parseQuery(ex.getRequestURI().getRawQuery(), call.params);
                byte[] body = readAll(ex.getRequestBody());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Multipart.parse(body, contentType, call.params, call.files);
                } else if (body.length > 0) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
                }
                String session = sessionOf(call);
                call.phone = session == null ? null : sessions.get(session);
                received.add(call);
                System.out.println("[server] " + call.method + " " + call.path + " " + call.params.keySet()
                        + (call.files.isEmpty() ? "" : " files " + call.files.keySet()));
                Handler handler = routes.get(call.path);
                if (handler == null) {
                    status = 404;
                    throw new Fail("404", "no such endpoint: " + call.path);
                }
                if (loginCodes.containsKey(call.path) && call.phone == null) {
                    throw new Fail(loginCodes.get(call.path), "登录超时，请重新登录");
                }
                Object result = handler.handle(call);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = call.extra.containsKey("Content-Type") ? String.valueOf(call.extra.get("Content-Type")) : "application/octet-stream";
                    send(ex, call, status, type, out);
                    return;
                }
                reply.put("resultCode", "0000");
                reply.put("resultMsg", "成功");
                reply.put("returnMsg", "成功");
                reply.put("result", result == null ? new JsonObject() : result);
                reply.putAll(call.extra);
            }
        } catch (Fail f) {
            reply.clear();
            reply.put("resultCode", f.code);
            reply.put("resultMsg", f.getMessage());
            reply.put("returnMsg", f.getMessage());
            reply.put("result", new JsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply.clear();
            reply.put("resultCode", "997");
            reply.put("resultMsg", String.valueOf(e));
            reply.put("returnMsg", String.valueOf(e));
            reply.put("result", new JsonObject());
        }
        out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        send(ex, call, status, type, out);
    }

    private void send(HttpExchange ex, Call call, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (call.setCookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", call.setCookie);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stand-in server at " + server.address());
    }
}
