/*
 * Four string values of a prepared payment, prepayId, nonceStr, timeStamp and sign; timeStamp
 * stays a string rather than a number.
 */
package com.jaldano.zxcnet.beabs;

public class WxPay {
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
