// Stand-in for the zxcnet backend's Members controller: accounts, verification codes, sessions.
package stubs.backend;

import com.google.gson.JsonObject;

class Members {
    static void register(Backend b) {
        b.on("Members/login", c -> {
            Member m = b.byMobile(c.param("mobile"));
            String password = c.param("password");
            if (m == null || !m.password.equalsIgnoreCase(password)) return c.fail(1, "手机号或密码错误");
            c.openSession(m);
            JsonObject o = m.json();
            o.addProperty("password", password);
            return c.ok(o);
        });
        b.on("Members/get_mobile_exist", c ->
                b.byMobile(c.param("mobile")) == null ? c.ok(null) : c.fail(1, "用户已存在"));
        b.on("Members/send_verification_code", c -> {
            String code = String.valueOf(100000 + b.random.nextInt(900000));
            b.codes.put(c.param("mobile"), code);
            JsonObject o = new JsonObject();
            o.addProperty("codes", code);
            return c.ok("验证码已发送", o);
        });
        b.on("Members/reg", c -> {
            String mobile = c.param("mobile");
            if (!checkCode(b, c)) return c.fail(1, "验证码错误");
            if (b.byMobile(mobile) != null) return c.fail(1, "用户已存在");
            Member m = b.addMember(mobile, c.param("password"));
            Wxpay.credit(b, m, 200, "注册赠送");
            b.codes.remove(mobile);
            c.openSession(m);
            return c.ok("注册成功", m.mid);
        });
        b.on("Members/reset_password", c -> {
            Member m = b.byMobile(c.param("mobile"));
            if (!checkCode(b, c)) return c.fail(1, "验证码错误");
            if (m == null) return c.fail(1, "用户不存在");
            m.password = c.param("password");
            b.codes.remove(m.mobile);
            return c.ok("密码已重置", null);
        });
        b.on("Members/chg_nickname", c -> {
            c.me().display_name = c.param("nickname");
            return c.ok("修改成功", null);
        });
        b.on("Members/chk_app_version", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("update", b.appVersion.equals(c.param("version")) ? 0 : 1);
            o.addProperty("version", b.appVersion);
            o.addProperty("description", "新版本 " + b.appVersion);
            o.addProperty("download", b.url() + "zxcnet-" + b.appVersion + ".apk");
            return c.ok(o);
        });
    }

    static boolean checkCode(Backend b, Call c) {
        String code = c.param("codes");
        return code != null && code.equals(b.codes.get(c.param("mobile")));
    }
}
