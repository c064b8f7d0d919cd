/*
 * Response holder with an err code, a msg, a more_data string and a list of ContentEntity rows.
 * Each row carries display data for one entry (logo, mid, display_name, car_plate, two distance
 * values, aid, a random_code and four time strings). The outer toString embeds the list, so it
 * relies on each row's own toString for readable output.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class SameRoad {

    /**
     * Stored as received; this class never checks it against the content list, so any meaning for
     * a nonzero value lives with the caller.
     */
    private int err;
    private String msg;
    private String more_data;

    /**
     * Null until setContent is called, so callers should check it before iterating.
     */
    private List<ContentEntity> content;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMore_data(String more_data) {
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

    public String getMore_data() {
        return more_data;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    /**
     * The content list is printed through List.toString, which calls ContentEntity.toString for
     * each row; a null list prints as null and an empty one as [].
     */
    @Override
    public String toString() {
        return "SameRoad{" +
                "err=" + err +
                ", msg='" + msg + '\'' +
                ", more_data='" + more_data + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * One row of the content list; every field starts as null or 0 until its setter runs.
     */
    public static class ContentEntity {
        private String logo;
        private int mid;
        private String display_name;
        /**
         * Kept apart from sameway_distance, so setting one never changes the other.
         */
        private int distance;
        /**
         * Kept as strings with no parsing, so any format checks or time arithmetic on these values
         * have to happen in the caller.
         */
        private String random_code;
        private String time1;
        private String time2;
        private String time3;
        private String time4;

        public int getSameway_distance() {
            return sameway_distance;
        }

        public void setSameway_distance(int sameway_distance) {
            this.sameway_distance = sameway_distance;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getCar_plate() {
            return car_plate;
        }

        public void setCar_plate(String car_plate) {
            this.car_plate = car_plate;
        }

        /**
         * Declared after their accessors; field order in Java does not affect access or defaults,
         * so these start as 0, 0 and null like the fields above.
         */
        private int sameway_distance;
        private int aid;
        private String car_plate;
        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getLogo() {
            return logo;
        }

        public int getMid() {
            return mid;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public int getDistance() {
            return distance;
        }

        public String getRandom_code() {
            return random_code;
        }

        public void setRandom_code(String random_code) {
            this.random_code = random_code;
        }

        public String getTime1() {
            return time1;
        }

        public void setTime1(String time1) {
            this.time1 = time1;
        }

        public String getTime2() {
            return time2;
        }

        public void setTime2(String time2) {
            this.time2 = time2;
        }

        public String getTime3() {
            return time3;
        }

        public void setTime3(String time3) {
            this.time3 = time3;
        }

        public String getTime4() {
            return time4;
        }

        public void setTime4(String time4) {
            this.time4 = time4;
        }

        /**
         * Leaves out random_code and time1 to time4, so two rows that differ only in those fields
         * print the same text.
         */
        @Override
        public String toString() {
            return "ContentEntity{" +
                    "logo='" + logo + '\'' +
                    ", mid=" + mid +
                    ", display_name='" + display_name + '\'' +
                    ", car_plate='" + car_plate + '\'' +
                    ", distance=" + distance +
                    ", aid=" + aid +
                    ", sameway_distance=" + sameway_distance +
                    '}';
        }
    }
}
