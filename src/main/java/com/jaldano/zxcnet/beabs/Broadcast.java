/*
 * Holds a broadcast record with content, group, display name, avatar, time and position fields.
 * Being Serializable, it can be put into an Intent or Bundle. The class declares no setters or
 * constructor of its own.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;

public class Broadcast implements Serializable {
    private int id;
    private String content;
    private int ispublish;
    private String b_item_id;
    private String bcommunication;
    private String group_name;
    private String display_name;
    private String avatar;
    private long mtime;
    private int recieveaid;
    private int mid;
    private int aid;
    private int btype;
    /**
     * Latitude and longitude are stored as text, so any numeric use needs parsing.
     */
    private String lat;
    private String lng;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getIspublish() {
        return ispublish;
    }

    public String getB_item_id() {
        return b_item_id;
    }

    public String getBcommunication() {
        return bcommunication;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getMtime() {
        return mtime;
    }

    public int getRecieveaid() {
        return recieveaid;
    }

    public int getMid() {
        return mid;
    }

    public int getAid() {
        return aid;
    }

    public int getBtype() {
        return btype;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers left bare, as in id=3, content='hi', mtime=0. A
        // null string prints as 'null'.
        return "Broadcast{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", ispublish=" + ispublish +
                ", b_item_id='" + b_item_id + '\'' +
                ", bcommunication='" + bcommunication + '\'' +
                ", group_name='" + group_name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mtime=" + mtime +
                ", recieveaid=" + recieveaid +
                ", mid=" + mid +
                ", aid=" + aid +
                ", btype=" + btype +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
