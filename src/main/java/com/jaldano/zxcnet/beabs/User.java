/*
 * Serializable account record holding identity fields, text-valued amounts, chat and openid tokens
 * and several integer flags and limits. Each field has its own getter and setter with no checks,
 * so callers get back exactly what they stored. Only mid has a starting value; every other field
 * begins as null or 0 until it is set.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Starts as the string "0" instead of null, so a User built without setMid still returns a
     * non-null mid.
     */
    private String mid = "0";
    private String member_no;
    private String mobile;
    private String password;
    /**
     * credit, balance and miles are kept as text exactly as received, so any arithmetic on them
     * needs parsing first.
     */
    private String credit;
    private String balance;
    private String ctime;
    private String utime;
    private String isverified;
    private String miles;
    private String avatar;
    private String chat_token;
    private String openid;
    /**
     * aid and deposit are plain ints that start at 0, so an unset value reads the same as a real
     * 0.
     */
    private int aid;
    private int deposit;

    public int getCanupload() {
        return canupload;
    }

    public void setCanupload(int canupload) {
        this.canupload = canupload;
    }

    /**
     * Declared after its accessors; this does not change access or its starting value of 0.
     */
    private int canupload ;
    private String display_name;

    private int expired_time;  //后台判断是否能上传轨迹有效时间

    /**
     * A plain int, so any number can be stored here, not just 0 or 1.
     */
    private int iflimitation;

    public int getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(int expired_time) {
        this.expired_time = expired_time;
    }

    public int getIflimitation() {
        return iflimitation;
    }

    public void setIflimitation(int iflimitation) {
        this.iflimitation = iflimitation;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }
    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getChat_token() {
        return chat_token;
    }

    public void setChat_token(String chat_token) {
        this.chat_token = chat_token;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Accepts null as well, which replaces the "0" default so getMid can then return null.
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getMid() {
        return mid;
    }

    public String getMember_no() {
        return member_no;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUtime() {
        return utime;
    }

    public String getIsverified() {
        return isverified;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }
}
