/*
 * Server reply listing cars: err, msg and more_data plus a list of Car rows, described by the
 * sample keys in the comment. It has accessors only.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

    public class GetCar {

        /**
         * err : 0
         * msg : OK
         * more_data :
         */

        private int err;
        private String msg;
        /**
         * Empty in the sample; kept as text. The content list stays null until it is set.
         */
        private String more_data;
        /**
         * mid : 312
         * your_name :
         * display_name :
         * aid_limit_date : 0
         * car_id : 78
         * ctime : 1477396928
         * aid : 317
         * aid_guest : 1
         * car_nickname : 歪歪
         * aid_phone :
         */

        private List<Car> content;

        public void setErr(int err) {
            this.err = err;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setMore_data(String more_data) {
            this.more_data = more_data;
        }

        public void setContent(List<Car> content) {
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

        public List<Car> getContent() {
            return content;
        }

    }
