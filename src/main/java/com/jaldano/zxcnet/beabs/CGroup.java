/*
 * Holds the server reply describing one group: an error code, a message, a single nested
 * ContentEntity and an extra-data string. Field names mirror the keys of the sample reply in the
 * comments, so a name-based JSON binder can fill it. There is no logic, only setter and getter
 * pairs. A fresh object has err 0 and null for every reference field until it is set.
 */
package com.jaldano.zxcnet.beabs;

public class CGroup{

    /**
     * err : 0
     * msg : OK
     * content : {"gid":35,"group_name":"zxc_group_1","group_owner_mid":312,"group_owner_aid":"0","ctime":1475068460,"isblock":0,"codes":"zxc786"}
     * more_data :
     */

    private int err;
    /**
     * The sample reply pairs msg OK with err 0.
     */
    private String msg;
    /**
     * gid : 35
     * group_name : zxc_group_1
     * group_owner_mid : 312
     * group_owner_aid : 0
     * ctime : 1475068460
     * isblock : 0
     * codes : zxc786
     */

    private ContentEntity content;
    /**
     * Empty in the sample reply; kept as plain text.
     */
    private String more_data;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setMore_data(String more_data) {
        this.more_data = more_data;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getMore_data() {
        return more_data;
    }

    /**
     * Static nested class, so it can be built without an outer CGroup instance.
     */
    public static class ContentEntity {
        private int gid;
        private String group_name;
        private int group_owner_mid;
        private int group_owner_aid;
        /**
         * Sample value 1475068460; an int holds such values only up to 2147483647.
         */
        private int ctime;
        /**
         * Kept as text rather than a number, so compare it as a string.
         */
        private String isblock;
        /**
         * Sample value zxc786.
         */
        private String codes;

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setGroup_owner_mid(int group_owner_mid) {
            this.group_owner_mid = group_owner_mid;
        }

        public void setGroup_owner_aid(int group_owner_aid) {
            this.group_owner_aid = group_owner_aid;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public void setIsblock(String isblock) {
            this.isblock = isblock;
        }

        public void setCodes(String codes) {
            this.codes = codes;
        }

        public int getGid() {
            return gid;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getGroup_owner_mid() {
            return group_owner_mid;
        }

        public int getGroup_owner_aid() {
            return group_owner_aid;
        }

        public int getCtime() {
            return ctime;
        }

        public String getIsblock() {
            return isblock;
        }

        public String getCodes() {
            return codes;
        }
    }
}
