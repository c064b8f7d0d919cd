/*
 * Holds a single desc string and nothing else.
 */
package com.jaldano.zxcnet.beabs;

public class ShareItem {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
