package com.jaldano.zxcnet.beabs;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper holding err, msg, more_data and a list of entries. Because it is Serializable,
 * Java serialization also writes more_data and every ContentEntity in content, so those types and
 * the List instance itself must be serializable too.
 */
public class MyCar implements Serializable {

    /**
     * An unset int field stays 0 and an unset reference stays null, so a response without err
     * reads as err 0.
     */
    private int err;
    private String msg;
    /**
     * Typed as CanUploadList here, while SameRoad and SearchMember hold more_data as a plain
     * String.
     */
    private CanUploadList more_data;

    /**
     * Null until setContent is called; check it before iterating.
     */
    private List<ContentEntity> content;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMore_data(CanUploadList more_data) {
        this.more_data = more_data;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public CanUploadList getMore_data() {
        return more_data;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    /**
     * String concatenation prints null as the text null, so an unset msg shows as msg='null'.
     * more_data's own toString output is wrapped in quotes.
     */
    @Override
    public String toString() {
        return "MyCar{" +
                "err=" + err +
                ", msg='" + msg + '\'' +
                ", more_data='" + more_data + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Shares its simple name with SameRoad.ContentEntity and the others; qualify it as
     * MyCar.ContentEntity when more than one is in scope.
     */
    public static class ContentEntity implements Serializable {
        /**
         * Identifiers are mixed: id and pid are Strings compared with equals, while aid and carid
         * are ints compared with ==.
         */
        private String id;
        private String pid;
        private String brand;
        private String band_logo;
        private String model_name;
        private String model_thumb;
        private String ctime;
        private int isverified;
        /**
         * msg_count is a String, so parse it before arithmetic; a null or non-numeric value makes
         * Integer.parseInt throw.
         */
        private String msg_count;
        private String car_plate;
        private int aid;
        private String car_thumb;
        private String name;
        private int carid;
        private int isactive;
        private String car_cat_1_name;
        private String car_cat_2_name;
        private String car_cat_3_name;
        private int canupload;
        /**
         * An int, so a value above 2147483647 cannot be held.
         */
        private  int expired_time;

        public void setId(String id) {
            this.id = id;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBand_logo(String band_logo) {
            this.band_logo = band_logo;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }

        public void setModel_thumb(String model_thumb) {
            this.model_thumb = model_thumb;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getBrand() {
            return brand;
        }

        public String getBand_logo() {
            return band_logo;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getModel_thumb() {
            return model_thumb;
        }

        public String getCtime() {
            return ctime;
        }

        public int getIsverified() {
            return isverified;
        }

        public void setIsverified(int isverified) {
            this.isverified = isverified;
        }

        public String getMsg_count() {
            return msg_count;
        }

        public void setMsg_count(String msg_count) {
            this.msg_count = msg_count;
        }

        public String getCar_plate() {
            return car_plate;
        }

        public void setCar_plate(String car_plate) {
            this.car_plate = car_plate;
        }



        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getCar_thumb() {
            return car_thumb;
        }

        public void setCar_thumb(String car_thumb) {
            this.car_thumb = car_thumb;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCar_cat_1_name() {
            return car_cat_1_name;
        }

        public void setCar_cat_1_name(String car_cat_1_name) {
            this.car_cat_1_name = car_cat_1_name;
        }

        public String getCar_cat_2_name() {
            return car_cat_2_name;
        }

        public void setCar_cat_2_name(String car_cat_2_name) {
            this.car_cat_2_name = car_cat_2_name;
        }

        public String getCar_cat_3_name() {
            return car_cat_3_name;
        }

        public void setCar_cat_3_name(String car_cat_3_name) {
            this.car_cat_3_name = car_cat_3_name;
        }

        public int getCarid() {
            return carid;
        }

        public void setCarid(int carid) {
            this.carid = carid;
        }

        public int getIsactive() {
            return isactive;
        }

        public void setIsactive(int isactive) {
            this.isactive = isactive;
        }

        public int getCanupload() {
            return canupload;
        }

        public void setCanupload(int canupload) {
            this.canupload = canupload;
        }

        public int getExpired_time() {
            return expired_time;
        }

        public void setExpired_time(int expired_time) {
            this.expired_time = expired_time;
        }

        @Override
        public String toString() {
            return "ContentEntity{" +
                    "id='" + id + '\'' +
                    ", pid='" + pid + '\'' +
                    ", brand='" + brand + '\'' +
                    ", band_logo='" + band_logo + '\'' +
                    ", model_name='" + model_name + '\'' +
                    ", model_thumb='" + model_thumb + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", isverified=" + isverified +
                    ", msg_count='" + msg_count + '\'' +
                    ", car_plate='" + car_plate + '\'' +
                    ", car_thumb='" + car_thumb + '\'' +
                    ", name='" + name + '\'' +
                    ", aid=" + aid +
                    ", carid=" + carid +
                    ", isactive=" + isactive +
                    ", car_cat_1_name='" + car_cat_1_name + '\'' +
                    ", car_cat_2_name='" + car_cat_2_name + '\'' +
                    ", car_cat_3_name='" + car_cat_3_name + '\'' +
                    ", canupload=" + canupload +
                    ", expired_time=" + expired_time +
                    '}';
        }
    }


}
