// Stand-in for the zxcnet backend: a member account, answered in the shape of the app's User bean.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

public class Member {
    public final int mid;
    public String mobile;
    public String password;
    public String display_name = "";
    public String avatar = "";
    public String chat_token = UUID.randomUUID().toString().replace("-", "");
    public String openid = "";
    public String isverified = "0";
    public String ctime = String.valueOf(System.currentTimeMillis() / 1000);
    public int aid;
    public int credit;
    public int balance;
    public int deposit;
    public int iflimitation;
    public String geohash = "";

    Member(int mid, String mobile, String password) {
        this.mid = mid;
        this.mobile = mobile;
        this.password = password;
    }

    public JsonObject json() {
        JsonObject o = Backend.gson.toJsonTree(this).getAsJsonObject();
        for (String k : new String[]{"mid", "credit", "balance"}) o.addProperty(k, o.get(k).getAsString());
        return o;
    }
}
