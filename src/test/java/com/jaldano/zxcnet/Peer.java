package com.jaldano.zxcnet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.backend.Backend;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;

/** A second member acting through the backend stand-in over HTTP, with its own session and IM connection. */
public class Peer {
    public final Member member;
    private final Backend backend;
    private String cookie;
    private String conn;

    public Peer(Backend backend, Member member) {
        this.backend = backend;
        this.member = member;
        // Logging in here sets the session cookie that every later call sends.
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
                // Pairs are read two at a time, so an odd count fails here. Only values are
                // URL-encoded; keys go in as they are. The trailing '&' is left on the query.
                url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            // The cookie must be set before getHeaderField, because that call sends the request
            // and the headers are fixed after it.
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            String set = c.getHeaderField("Set-Cookie");
            // Only the name=value part is kept; attributes after the first ';' are dropped.
            if (set != null) cookie = set.split(";")[0];
            // The "\A" delimiter makes the whole body one token. An empty body reads as "{}".
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure, including an error status raised by getInputStream or a body that is
            // not a JSON object, surfaces unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Writes a text into this member's warehouse and publishes it; answers the new b_item_id. */
    public String publish(String text, String btype, String bcommunication, String... more) {
        // The create call answers the new warehouse id in "content".
        String bid = call("Broadcast/create", "content", text).get("content").getAsString();
        List<String> kv = new ArrayList<>(Arrays.asList("aid", "0", "bid", bid, "payment", "0", "btype", btype,
                "bcommunication", bcommunication, "bvalid", "2"));
        // Extra pairs follow the defaults, so a repeated key appears twice in the query.
        kv.addAll(Arrays.asList(more));
        JsonObject answer = call("Broadcast/publish", kv.toArray(new String[0]));
        // The whole answer is the failure message, so a rejected publish shows the backend's
        // reason.
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        return answer.get("content").getAsString();
    }

    /** Stores a fix in this member's trace, taken at the given epoch second. */
    public void trace(double lat, double lng, long time) {
        get("trace/add", "entity", "" + member.mid, "lat", "" + lat, "lng", "" + lng, "time", "" + time);
    }

    /** Connects to the IM relay (once) and sends a message; content is the message content's JSON. */
    public JsonObject send(String type, String target, String objectName, JsonObject content) {
        // conn() runs before the request is built, so the first send also connects.
        return get("im/send", "conn", conn(), "type", type, "target", target, "objectName", objectName, "content", content.toString());
    }

    /** A text as this member's app sends it: its MySendMessageListener attaches both sides' profiles. */
    public JsonObject text(String text, String target, String name) {
        JsonObject profile = new JsonObject();
        profile.addProperty("mid", member.mid);
        // The target must be numeric, or this throws. A group id such as "77" parses too.
        profile.addProperty("target_mid", Integer.parseInt(target));
        profile.addProperty("aid", 0);
        profile.addProperty("target_aid", 0);
        profile.addProperty("avatar", "http://img.example/" + member.mid + ".png");
        // This is the string "null", not JSON null.
        profile.addProperty("target_avatar", "null");
        profile.addProperty("name", name);
        profile.addProperty("target_name", "我");
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        // "extra" holds the profile serialized as a string, not as a nested object.
        content.addProperty("extra", profile.toString());
        // This only builds the content. Nothing is sent.
        return content;
    }

    /** Sends a text, signed with the name, to the member or group. */
    public JsonObject say(String type, String target, String text, String name) {
        return send(type, target, "RC:TxtMsg", text(text, target, name));
    }

    /** The messages waiting for this member. */
    public JsonElement poll() {
        return get("im/poll", "conn", conn()).get("content");
    }

    private String conn() {
        // The relay connection is made once and reused for the life of this Peer.
        if (conn == null) conn = get("im/connect", "token", member.chat_token).getAsJsonObject("content").get("conn").getAsString();
        return conn;
    }
}
