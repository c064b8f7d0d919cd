/*
 * Server reply with err, msg and more_data plus a list of GroupEntity rows. It has accessors only
 * and no logic.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class Group {

    /**
     * err : 0
     * msg : OK
     * content : [{"id":880,"gid":38,"mid":318,"type":2,"ctime":"1478848445","status":0,"group_name":"CoCCCC","group_owner_mid":312,"isblock":"0"},{"id":897,"gid":81,"mid":312,"type":1,"ctime":"1481188155","status":0,"group_name":"康乐6号群","group_owner_mid":312,"isblock":"0"},{"id":898,"gid":82,"mid":312,"type":1,"ctime":"1482126154","status":0,"group_name":"芭芭黄鸭","group_owner_mid":312,"isblock":"0"},{"id":899,"gid":83,"mid":312,"type":1,"ctime":"1482654630","status":0,"group_name":"车队","group_owner_mid":312,"isblock":"0"}]
     * more_data : 0
     */

    private int err;
    private String msg;
    /**
     * Text field; the sample carries "0".
     */
    private String more_data;
    /**
     * id : 880
     * gid : 38
     * mid : 318
     * type : 2
     * ctime : 1478848445
     * status : 0
     * group_name : CoCCCC
     * group_owner_mid : 312
     * isblock : 0
     */

    private List<GroupEntity> content;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMore_data(String more_data) {
        this.more_data = more_data;
    }

    public void setContent(List<GroupEntity> content) {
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

    /**
     * Returns the stored list, which is null until set, so callers must check before iterating.
     */
    public List<GroupEntity> getContent() {
        return content;
    }

}
