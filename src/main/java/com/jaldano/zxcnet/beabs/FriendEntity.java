/*
 * Describes one contact: ids for both sides, the chat id, block and accept flags, names and an
 * avatar path. It also carries client-side state, an unread count and the latest RongCloud
 * Message, that the sample reply lacks. It implements Serializable, so writing it out works only
 * if a non-null latestMessage is itself serializable. toString prints every field for logging.
 */
package com.jaldano.zxcnet.beabs;

import io.rong.imlib.model.Message;

import java.io.Serializable;

public class FriendEntity implements Serializable {
    private String id;      // 联系人id
    private String mid;     // 反向是mid值
    private String aid;     // 反向联系人密评的aid
    private int friend_mid;//我的mid值
    private int friend_aid;//我的aid值
    /**
     * The sample 312_319 joins the sample row's friend_mid 312 and mid 319 with an underscore.
     */
    private String chat_id;
    /**
     * Text flag; the sample holds "0".
     */
    private String isblock;
    /**
     * Integer flag; the sample holds 0.
     */
    private int isaccept;
    private int unread;//未读消息
    private int ifsharelocation;//0.需要加好友  1.直接打开地图
    private Message latestMessage;  // 最后一条消息

    /**
     * Timestamp kept as text, for example "1478764229". The gettime helper in the base activity
     * formats such values.
     */
    private String ctime;
    private String display_name;
    private String true_name;//真实姓名

    /**
     * Set only through its setter; the sample reply has no such key.
     */
    private String aid_display_name;
    /**
     * The sample gives a relative path, api/avatar/1485290450000.jpg, not a full URL.
     */
    private String avatar;
    private String greeting;//备注，无备注为空
    private String source_from;//来源
    private int add_direction;//我加别人 0，别人加我 1

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setIsblock(String isblock) {
        this.isblock = isblock;
    }

    public void setIsaccept(int isaccept) {
        this.isaccept = isaccept;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getAid() {
        return aid;
    }


    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getIsblock() {
        return isblock;
    }


    public int getIsaccept() {
        return isaccept;
    }

    public String getCtime() {
        return ctime;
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

    public int getFriend_mid() {
        return friend_mid;
    }

    public void setFriend_mid(int friend_mid) {
        this.friend_mid = friend_mid;
    }

    public int getFriend_aid() {
        return friend_aid;
    }

    public void setFriend_aid(int friend_aid) {
        this.friend_aid = friend_aid;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public int getAdd_direction() {
        return add_direction;
    }

    public void setAdd_direction(int add_direction) {
        this.add_direction = add_direction;
    }

    public String getAid_display_name() {
        return aid_display_name;
    }

    public void setAid_display_name(String aid_display_name) {
        this.aid_display_name = aid_display_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public int getIfsharelocation() {
        return ifsharelocation;
    }

    public void setIfsharelocation(int ifsharelocation) {
        this.ifsharelocation = ifsharelocation;
    }

    /**
     * String fields are wrapped in single quotes and ints are printed bare. A null field prints as
     * null, and latestMessage uses its own toString.
     */
    @Override
    public String toString() {
        return "FriendEntity{" +
                "id='" + id + '\'' +
                ", mid='" + mid + '\'' +
                ", aid='" + aid + '\'' +
                ", friend_mid=" + friend_mid +
                ", friend_aid=" + friend_aid +
                ", chat_id='" + chat_id + '\'' +
                ", isblock='" + isblock + '\'' +
                ", isaccept=" + isaccept +
                ", unread=" + unread +
                ", ifsharelocation=" + ifsharelocation +
                ", latestMessage=" + latestMessage +
                ", ctime='" + ctime + '\'' +
                ", display_name='" + display_name + '\'' +
                ", true_name='" + true_name + '\'' +
                ", aid_display_name='" + aid_display_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", greeting='" + greeting + '\'' +
                ", source_from='" + source_from + '\'' +
                ", add_direction=" + add_direction +
                '}';
    }
}
