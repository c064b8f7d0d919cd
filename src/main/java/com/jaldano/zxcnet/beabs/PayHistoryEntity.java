/*
 * One payment history record: an integer amount, a numeric type code and its ctime kept as a
 * string.
 */
package com.jaldano.zxcnet.beabs;

public class PayHistoryEntity {
    /** 金额，单位分 */
    private int amount;
    /** 1 充值，2 打赏别人，3 提现，4 收到打赏 */
    private int type;
    private String ctime;

    public int getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }
}
