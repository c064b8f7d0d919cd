package com.jaldano.zxcnet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubs.backend.Backend;
import stubs.backend.Member;

/** A second member acting through the backend stand-in over HTTP, with its own session and IM connection. */
public class Peer {
    public final Member member;
    private final Backend backend;
    private String cookie;
    private String conn;

    public Peer(Backend backend, Member member) {
        this.backend = backend;
        this.member = member;
        call("Members/login", "mobile", member.mobile, "password", member.password);
    }

    /** Calls {@code api.php/<path>} with the given key/value pairs and answers the envelope. */
    public JsonObject call(String path, String... kv) {
        return get("api.php/" + path, kv);
    }

    public JsonObject get(String path, String... kv) {
        try {
            StringBuilder url = new StringBuilder(backend.url()).append(path).append('?');
            for (int i = 0; i < kv.length; i += 2) {
                url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) cookie = set.split(";")[0];
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Connects to the IM relay (once) and sends a message; content is the message content's JSON. */
    public JsonObject send(String type, String target, String objectName, JsonObject content) {
        if (conn == null) conn = get("im/connect", "token", member.chat_token).getAsJsonObject("content").get("conn").getAsString();
        return get("im/send", "conn", conn, "type", type, "target", target, "objectName", objectName, "content", content.toString());
    }

    /** The messages waiting for this member. */
    public JsonElement poll() {
        if (conn == null) conn = get("im/connect", "token", member.chat_token).getAsJsonObject("content").get("conn").getAsString();
        return get("im/poll", "conn", conn).get("content");
    }

    static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
