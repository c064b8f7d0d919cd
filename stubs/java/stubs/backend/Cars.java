// Stand-in for the zxcnet backend's Cars controller: the member's cars, their driving state and the car catalogue.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class Cars {
    /** Brand (pid 0), model and type: {id, pid, name}. */
    static final String[][] CATALOGUE = {
            {"1", "0", "大众"}, {"2", "0", "丰田"},
            {"11", "1", "朗逸"}, {"12", "1", "帕萨特"}, {"21", "2", "卡罗拉"},
            {"111", "11", "1.6L 自动舒适版"}, {"112", "11", "1.4T 豪华版"},
            {"121", "12", "2.0T 尊荣版"}, {"211", "21", "1.2T 精英版"},
    };

    static void register(Backend b) {
        AtomicInteger ids = new AtomicInteger(), uploads = new AtomicInteger();
        byte[] picture = picture();
        b.on("img/car.png", c -> picture);
        b.on("Cars/get_car_list", c -> {
            JsonArray a = new JsonArray();
            for (String[] e : CATALOGUE) {
                if (!e[1].equals(c.param("pid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(e[0]));
                o.addProperty("name", e[2]);
                a.add(o);
            }
            return c.ok(a);
        });
        b.on("Cars/get_mine", c -> c.ok(c.mine(b.cars)));
        b.on("Cars/get_one", c -> c.ok(c.mine(b.cars, "id", c.intParam("carid", 0), "车辆不存在")));
        b.on("Cars/upload_img", c -> {
            c.me();
            if (c.file("userfile") == null) return c.fail(1, "请选择图片");
            return c.ok(uploads.incrementAndGet());
        });
        b.on("Cars/add", c -> {
            Member m = c.me();
            JsonObject car = new JsonObject();
            car.addProperty("id", ids.incrementAndGet());
            car.addProperty("mid", m.mid);
            car.addProperty("aid", 1000 + car.get("id").getAsInt());
            car.addProperty("isactive", 0);
            car.addProperty("ctime", System.currentTimeMillis() / 1000);
            car.addProperty("msg_count", "0");
            car.addProperty("canupload", 0);
            car.addProperty("expired_time", 0);
            car.addProperty("car_thumb", b.url() + "img/car.png");
            set(car, c);
            b.cars.add(car);
            return c.ok("添加成功", car.get("id"));
        });
        b.on("Cars/modify", c -> {
            set(c.mine(b.cars, "id", c.intParam("id", 0), "车辆不存在"), c);
            return c.ok("修改成功", null);
        });
        b.on("Cars/delete", c -> {
            JsonObject car = c.mine(b.cars, "id", c.intParam("carid", 0), "车辆不存在");
            if (car.get("isverified").getAsInt() != 0) return c.fail(1, "认证车辆不能删除");
            b.cars.remove(car);
            return c.ok("删除成功", null);
        });
        b.on("Members/update_location", c -> {
            Member m = c.me();
            JsonObject car = Backend.find(b.cars, "aid", c.intParam("aid", 0));
            if (car == null || car.get("mid").getAsInt() != m.mid) return c.fail(1, "车辆不存在");
            boolean drive = c.intParam("type", 0) == 1;
            // the car's last position: where it was when driving started or stopped, or another car started
            for (JsonObject o : b.cars) if (o == car || drive && o.get("mid").getAsInt() == m.mid && o.get("isactive").getAsInt() == 1) {
                o.addProperty("lat", c.doubleParam("lat", 0));
                o.addProperty("lng", c.doubleParam("lng", 0));
                o.addProperty("isactive", 0);
            }
            car.addProperty("isactive", drive ? 1 : 0);
            m.aid = drive ? car.get("aid").getAsInt() : 0;
            return c.ok(null);
        });
        b.on("Members/chg_mobile", c -> {
            Member m = c.me();
            String mobile = c.param("mobile");
            if (!Members.checkCode(b, c)) return c.fail(1, "验证码错误");
            if (b.byMobile(mobile) != null) return c.fail(1, "该手机已经被注册！");
            m.mobile = mobile;
            b.codes.remove(mobile);
            return c.ok("修改成功", null);
        });
    }

    /** Plate, type (with its model and brand) and license photos; photos put the car up for certification. */
    private static void set(JsonObject car, Call c) {
        String[] type = entry(c.param("carid")), model = entry(type == null ? null : type[1]);
        if (type == null || model == null || model[1].equals("0")) throw new Call.Fail(1, "请选择车型");
        String[] brand = entry(model[1]);
        car.addProperty("car_plate", c.param("car_plate"));
        car.addProperty("carid", Integer.parseInt(type[0]));
        car.addProperty("pid", model[0]);
        car.addProperty("brand", brand[2]);
        car.addProperty("model_name", model[2]);
        car.addProperty("name", brand[2] + model[2]);
        car.addProperty("car_cat_1_name", brand[2]);
        car.addProperty("car_cat_2_name", model[2]);
        car.addProperty("car_cat_3_name", type[2]);
        String license = c.param("car_license1");
        car.addProperty("car_license1", license);
        car.addProperty("car_license2", c.param("car_license2"));
        car.addProperty("isverified", license == null || license.isEmpty() ? 0 : 2);
    }

    private static String[] entry(String id) {
        for (String[] e : CATALOGUE) if (e[0].equals(id)) return e;
        return null;
    }

    /** The server's picture of a car (PNG). */
    private static byte[] picture() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
