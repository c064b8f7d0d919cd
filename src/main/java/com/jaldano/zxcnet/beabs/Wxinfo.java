/*
 * Carries only the openid string; no other user fields are kept.
 */
package com.jaldano.zxcnet.beabs;

/**
 * 微信授权后取得的用户信息（EventBus 事件）
 */
public class Wxinfo {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
