package com.jaldano.zxcnet.presenter;

public interface PayPresenter {
    /**
     * 获取预支付ID
     *
     * @param money 充值金额
     */
    void getPrePayId(int money);

    /**
     * 只能用余额赏金
     *
     * @param taskid
     * @param money
     */
    void rewardsomeoneByBalance(int taskid, int money);

    /**
     * 只能用微信赏金
     *
     * @param taskid
     * @param money
     */
    void rewardsomeoneByWx(int taskid, int money);

    void getPayHistory(int pageCount);

    /**
     * cashjine is the amount withdrawn. PayPresenterImpl subtracts it from the stored deposit on
     * success.
     */
    void withdrawals(int cashjine);
}
