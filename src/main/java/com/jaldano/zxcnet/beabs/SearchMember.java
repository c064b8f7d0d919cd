/*
 * Response holder with an err code, a msg, a more_data string and a list of ContentEntity rows,
 * each with aid, mid, display_name, avatar and type. Only the rows implement Serializable, so a
 * single row can be passed on through Java serialization on its own while the outer object cannot.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;
import java.util.List;

public class SearchMember {

    private int err;
    private String msg;
    private String more_data;
    /**
     * Null until setContent runs; an empty list and a missing one need separate checks.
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
     * Rows have no toString of their own, so each one prints as its class name plus an identity
     * hash code rather than its field values.
     */
    @Override
    public String toString() {
        return "SearchMember{" +
                "err=" + err +
                ", msg='" + msg + '\'' +
                ", more_data='" + more_data + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Serializable with no declared serialVersionUID, so Java computes one from the class shape,
     * and adding or removing a field makes data written before the change fail to read back.
     */
    public static  class ContentEntity implements Serializable {
        private int aid;
        private int mid;
        private String display_name;
        private String avatar;
        /**
         * Plain int that starts at 0, so a row whose type was never set cannot be told apart from
         * one set to 0.
         */
        private int type;

        public void setType(int type) {
            this.type = type;
        }
        public void setAid(int aid) {
            this.aid = aid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public int getType() {
            return type;
        }
        public int getAid() {
            return aid;
        }

        public int getMid() {
            return mid;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
