/*
 * Server reply listing friends: err, msg and more_data plus a list of FriendEntity rows. It has
 * accessors only and no logic.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class Friend {

    /**
     * err : 0
     * msg : OK
     * content : [{"id":333,"mid":319,"aid":"0","friend_mid":312,"friend_aid":"0","chat_id":"312_319","isblock":"0","isaccept":0,"ctime":"1478764229","display_name":"","avatar":"api\/avatar\/1485290450000.jpg","greeting":""}]
     * more_data : 0
     */

    private int err;
    private String msg;
    /**
     * Text, not a number; the sample carries "0".
     */
    private String more_data;
    /**
     * id : 333
     * mid : 319
     * aid : 0
     * friend_mid : 312
     * friend_aid : 0
     * chat_id : 312_319
     * isblock : 0
     * isaccept : 0
     * ctime : 1478764229
     * display_name :
     * avatar : api/avatar/1485290450000.jpg
     * greeting :
     */

    private List<FriendEntity> content;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMore_data(String more_data) {
        this.more_data = more_data;
    }

    public void setContent(List<FriendEntity> content) {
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

    public List<FriendEntity> getContent() {
        return content;
    }

}
