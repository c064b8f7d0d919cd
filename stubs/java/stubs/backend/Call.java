// Stand-in for the zxcnet backend: one request, its parameters, session and answer envelope.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {
    public static class Fail extends RuntimeException {
        final int err;

        public Fail(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    public final Backend b;
    private final HttpExchange ex;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Call(Backend b, HttpExchange ex) throws IOException {
        this.b = b;
        this.ex = ex;
        parse(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(ex.getRequestBody());
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public Member me() {
        Integer mid = b.sessions.get(sid());
        if (mid == null) throw new Fail(1, "请先登录");
        return b.member(mid);
    }

    /** The rows of the caller (their "mid"), in order. */
    public JsonArray mine(List<JsonObject> rows) {
        int me = me().mid;
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) if (o.get("mid").getAsInt() == me) a.add(o);
        return a;
    }

    /** The caller's row whose key has that value; fails with msg when there is none. */
    public JsonObject mine(List<JsonObject> rows, String key, Object value, String msg) {
        int me = me().mid;
        JsonObject o = Backend.find(rows, key, value);
        if (o == null || o.get("mid").getAsInt() != me) throw new Fail(1, msg);
        return o;
    }

    public void openSession(Member m) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        b.sessions.put(sid, m.mid);
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
    }

    private String sid() {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String cookie : cookies == null ? Collections.<String>emptyList() : cookies) {
            Matcher m = Pattern.compile("PHPSESSID=\"?([^\";\\s]+)").matcher(cookie);
            if (m.find()) return m.group(1);
        }
        return null;
    }

    public JsonObject ok(Object content) {
        return ok("", content);
    }

    public JsonObject ok(String msg, Object content) {
        JsonObject o = fail(0, msg);
        o.add("content", content instanceof JsonElement ? (JsonElement) content : Backend.gson.toJsonTree(content));
        return o;
    }

    public JsonObject fail(int err, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err", err);
        o.addProperty("msg", msg);
        return o;
    }

    private void parse(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
