// Stand-in for the zxcnet backend server: one small HTTP server, state in memory.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
    public interface Action {
        Object handle(Call c);
    }

    public static volatile Backend current;
    static final Gson gson = new Gson();

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final List<JsonObject> broadcasts = new ArrayList<>();
    public final List<JsonObject> broadcastTexts = new ArrayList<>();
    public final List<JsonObject> cars = new ArrayList<>();
    public final List<JsonObject> segments = new ArrayList<>();
    public final List<JsonObject> navigations = new ArrayList<>();
    public final List<JsonObject> creditLog = new ArrayList<>();
    public final List<JsonObject> capitalFlow = new ArrayList<>();
    public String appVersion = "1.0";
    public final Im im = new Im();
    public final Trace trace = new Trace();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Action> actions = new HashMap<>();
    final Random random = new Random();
    private HttpServer server;

    Backend() {
        im.register(this);
        trace.register(this);
        Members.register(this);
        Broadcasts.register(this);
        Maps.register(this);
        Trips.register(this);
        Chat.register(this);
        Cars.register(this);
        Wxpay.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        current = b;
        return b;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).url());
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        if (current == this) current = null;
    }

    public void on(String key, Action action) {
        actions.put(key, action);
    }

    public Member member(int mid) {
        return members.get(mid);
    }

    public Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    /** The first row whose key has that value, or null. */
    static JsonObject find(List<JsonObject> rows, String key, Object value) {
        for (JsonObject o : rows) if (o.get(key).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    public Member addMember(String mobile, String password) {
        Member m = new Member(members.size() + 1, mobile, password);
        members.put(m.mid, m);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Call c = new Call(this, ex);
            String key = ex.getRequestURI().getPath().replaceAll("/+", "/")
                    .replaceFirst("^/(api\\.php/)?", "").replaceFirst("/$", "");
            try {
                synchronized (this) {
                    Action a = actions.get(key);
                    result = a == null ? c.fail(1, "no such action") : a.handle(c);
                }
            } catch (Call.Fail f) {
                result = c.fail(f.err, f.getMessage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = String.valueOf(e);
        }
        byte[] out = result instanceof byte[] ? (byte[]) result : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
