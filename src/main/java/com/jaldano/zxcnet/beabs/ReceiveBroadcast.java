/*
 * Plain holder for a received broadcast: a text msg plus the integers frommid, tomid, id and
 * belongs, each read and written through its own getter and setter.
 */
package com.jaldano.zxcnet.beabs;

public class ReceiveBroadcast {
    private String msg;
    private int frommid;
    private int tomid;
    private int id;
    private int belongs;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFrommid() {
        return frommid;
    }

    public void setFrommid(int frommid) {
        this.frommid = frommid;
    }

    public int getTomid() {
        return tomid;
    }

    public void setTomid(int tomid) {
        this.tomid = tomid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBelongs() {
        return belongs;
    }

    public void setBelongs(int belongs) {
        this.belongs = belongs;
    }

    /**
     * Prints msg, frommid, tomid and id only, so two instances that differ only in belongs give
     * the same text; an unset msg prints as null and unset integers as 0.
     */
    @Override
    public String toString() {
        return "ReceiveBroadcast{" +
                "msg='" + msg + '\'' +
                ", frommid=" + frommid +
                ", tomid=" + tomid +
                ", id=" + id +
                '}';
    }
}
