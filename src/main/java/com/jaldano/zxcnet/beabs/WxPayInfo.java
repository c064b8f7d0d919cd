/*
 * Response wrapper holding one WxPay object beside the BaseData fields; its toString prints only
 * that content, not the inherited fields.
 */
package com.jaldano.zxcnet.beabs;

public class WxPayInfo extends BaseData {
    @Override
    public String toString() {
        return "WxPayInfo{" +
                "content=" + content +
                '}';
    }

    private WxPay content;

    public WxPay getContent() {
        return content;
    }

    public void setContent(WxPay content) {
        this.content = content;
    }
}
