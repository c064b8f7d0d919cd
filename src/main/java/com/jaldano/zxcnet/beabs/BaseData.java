/*
 * Holds an error code and a message, exposed only through getters.
 */
package com.jaldano.zxcnet.beabs;

public class BaseData {
    private int err;
    private String msg;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
