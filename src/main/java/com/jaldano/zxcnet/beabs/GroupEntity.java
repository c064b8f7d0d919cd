/*
 * One group row in which every field, even numeric ones like gid or status, is held as a String,
 * so values compare as text. The only constructor takes id and group_name, and every other field
 * stays null until its setter runs. sortLetters is filled on the client and is not part of the
 * sample reply.
 */
package com.jaldano.zxcnet.beabs;

public class GroupEntity {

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
    private String sortLetters;  //显示数据拼音的首字母
    /**
     * Set by the constructor along with group_name.
     */
    private String id;
    private String gid;
    private String mid;
    private String type;
    private String ctime;
    /**
     * The sample shows "0" as text.
     */
    private String status;
    private String group_name;
    private String group_owner_mid;
    private String isblock;

    /**
     * Only id and group_name are set here; gid, mid, type and the remaining fields start as null.
     */
    public GroupEntity(String id, String group_name) {
        this.id = id;
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_owner_mid(String group_owner_mid) {
        this.group_owner_mid = group_owner_mid;
    }

    public void setIsblock(String isblock) {
        this.isblock = isblock;
    }

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
    }

    public String getMid() {
        return mid;
    }

    public String getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_owner_mid() {
        return group_owner_mid;
    }

    public String getIsblock() {
        return isblock;
    }

    /**
     * Returns null until setSortLetters is called.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
