/*
 * One record of an integer credit amount with its show_name label and its ctime kept as a string.
 */
package com.jaldano.zxcnet.beabs;

public class Jifen {
    private int credit;
    private String show_name;
    private String ctime;

    public int getCredit() {
        return credit;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getCtime() {
        return ctime;
    }
}
