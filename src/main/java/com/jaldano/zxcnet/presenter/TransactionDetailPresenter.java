/*
 * Loads one page of the points transaction log and hands the result to a TransactionDetailView.
 * The request runs asynchronously through the shared OkHttp client manager. The callback either
 * passes the entries to the view or shows the server's message.
 */
package com.jaldano.zxcnet.presenter;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.JifenList;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.view.TransactionDetailView;

/**
 * 积分交易明细界面presenter
 */
public class TransactionDetailPresenter {

    private TransactionDetailView mTransactionDetailView;

    public TransactionDetailPresenter(Context context, TransactionDetailView transactionDetailView){
        this.mTransactionDetailView = transactionDetailView;
    }

    /**
     * 获取积分明细
     * @param pageindex 页码
     */
    public void getJifen(int pageindex) {
        UrlString urlString = new UrlString("https://app.service.example/api.php//Members/get_credit_log?");
        // The page number is sent under the query key pagecount.
        urlString.putExtra("pagecount", pageindex);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<JifenList>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(JifenList response) {
                // An err of 0 means success, and the content list goes to the view for display.
                // Any other value shows the server's msg as a toast.
                if(response.getErr()==0){
                   mTransactionDetailView.doUpdate(response.getContent());
                }else{
                    mTransactionDetailView.showToast(response.getMsg());
                }
            }
        });
    }
}
