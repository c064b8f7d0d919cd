// Stand-in for the zxcnet backend's Wxpay controller and the members' credit log: credits and balance per member.
package stubs.backend;

import com.google.gson.JsonObject;

public class Wxpay {
    static void register(Backend b) {
    }

    /** Changes a member's credit by delta and records it in the credit log. */
    public static void credit(Backend b, Member m, int delta, String note) {
        m.credit += delta;
        JsonObject o = new JsonObject();
        o.addProperty("mid", m.mid);
        o.addProperty("credit", delta);
        o.addProperty("note", note);
        o.addProperty("ctime", System.currentTimeMillis() / 1000);
        b.creditLog.add(o);
    }
}
