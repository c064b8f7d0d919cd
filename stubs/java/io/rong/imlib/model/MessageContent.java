// Stand-in for RongCloud IMLib's MessageContent: the base of message contents, with the extra they carry.
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
