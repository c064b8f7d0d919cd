/*
 * Holds ids, names and avatars for a message's own side and its target side. toString writes the
 * object as JSON text rather than a debug dump, so the output can be parsed back. Ints go out as
 * bare numbers, and each string is escaped through Gson.
 */
package com.jaldano.zxcnet.beabs;

import com.google.gson.JsonPrimitive;

public class MessageExtra {

    private int mid;
    private int target_mid;

    private int aid;
    private int target_aid;
    private String avatar;
    private String target_avatar;
    private String target_name;
    private String name;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getTarget_mid() {
        return target_mid;
    }

    public void setTarget_mid(int target_mid) {
        this.target_mid = target_mid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getTarget_aid() {
        return target_aid;
    }

    public void setTarget_aid(int target_aid) {
        this.target_aid = target_aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Builds JSON in the key order mid, target_mid, aid, target_aid, avatar, target_avatar,
        // name, target_name. Each string passes through String.valueOf and then JsonPrimitive,
        // which quotes and escapes it; a name of He said "hi" becomes "He said \"hi\"". A null
        // field becomes the quoted text "null" rather than JSON null.
        return "{" +
                "\"mid\":" + mid +
                ", \"target_mid\":" + target_mid +
                ", \"aid\":" + aid +
                ", \"target_aid\":" + target_aid +
                ", \"avatar\":" + new JsonPrimitive(String.valueOf(avatar)) +
                ", \"target_avatar\":" + new JsonPrimitive(String.valueOf(target_avatar)) +
                ", \"name\":" + new JsonPrimitive(String.valueOf(name)) +
                ", \"target_name\":" + new JsonPrimitive(String.valueOf(target_name)) +
                '}';
    }
}
