/*
 * Sends pay-history and withdrawal requests through the shared OkHttpClientManager as asynchronous
 * GET calls built with UrlString. History results go to an optional PayHistoryView set after
 * construction. Withdrawal results are shown as a toast and, on success, lower the balance held in
 * UserInfo.
 */
package com.jaldano.zxcnet.presenter;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.PayHistory;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.view.PayHistoryView;

public class PayPresenterImpl implements PayPresenter {
    /**
     * May stay null; history responses are then dropped, so set it before requesting history.
     */
    private PayHistoryView payHistoryView;
    private Context context;

    public PayPresenterImpl(Context context) {
        this.context = context;
    }


    public void setPayHistoryView(PayHistoryView payHistoryView) {
        this.payHistoryView = payHistoryView;
    }

    @Override
    public void getPrePayId(int money) {
    }

    /**
     * 获取支付历史记录
     *
     * @param index
     */
    @Override
    public void getPayHistory(int index) {
        UrlString urlString = new UrlString("https://service.example/api.php//Wxpay/capital_flow?");
        // The page index is sent as the pagecount parameter. An err of 0 means success, and any
        // other value carries a message for the toast.
        urlString.putExtra("pagecount", index);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<PayHistory>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(PayHistory response) {
                if (response.getErr() == 0) {
                    if (payHistoryView != null) payHistoryView.doUpdate(response.getContent());
                } else if (payHistoryView != null) payHistoryView.showToast(response.getMsg());
            }
        });
    }

    @Override
    public void withdrawals(final int cashjine) {
        UrlString urlString = new UrlString("https://service.example/api.php//Wxpay/withdrawals?");
        urlString.putExtra("money", cashjine);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(BaseData response) {
                // The server's message is shown as a toast for every response, success or not,
                // using the application context.
                Toast.makeText(context.getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                if (response.getErr() == 0) {
                    User user = UserInfo.getInstance().getUser();
                    // Only the cached user changes, by the withdrawn amount: a deposit of 500 with
                    // cashjine 200 leaves 300. The balance is not fetched again.
                    user.setDeposit(user.getDeposit() - cashjine);
                    UserInfo.getInstance().setUser(user);
                }
            }
        });
    }

    @Override
    public void rewardsomeoneByWx(int taskid, int money) {
    }

    @Override
    public void rewardsomeoneByBalance(int taskid, int money) {
    }


}
