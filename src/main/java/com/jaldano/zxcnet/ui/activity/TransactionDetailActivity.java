/*
 * Shows a paged list of points transactions, plus a dialog explaining points. The presenter loads
 * page 0 on create and reports back through doUpdate, which appends the items and advances
 * pageIndex, or through showToast on failure. Further pages load when the list comes to rest on
 * its last row. The isLoading flag ensures only one request is outstanding at a time. The right
 * title button opens a points tip dialog that is built once and then reused.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.TransactionDetailAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Jifen;
import com.jaldano.zxcnet.presenter.TransactionDetailPresenter;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.view.TransactionDetailView;

import java.util.List;

/**
 * 消费记录/获取过的记录
 */
public class TransactionDetailActivity extends BaseActivity implements TransactionDetailView {

    private ListView listView = null;

    public TransactionDetailAdapter transactionDetailAdapter = null;
    private TransactionDetailPresenter mTransactionDetailPresenter;

    /**
     * The next page to request; it is incremented only when a page arrives.
     */
    private int pageIndex = 0;//加载更多

    private Object mObject = new Object();
    /**
     * Starts as true, so scrolling cannot send a request before the first page returns. Both
     * doUpdate and showToast clear it.
     */
    private boolean isLoading = true;

    private ImageButton mImageButton;
    private Dialog tipDialog;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        transactionDetailAdapter = new TransactionDetailAdapter(context);

        listView = (ListView) findViewById(R.id.transaction_detail_lv);
        listView.setAdapter(transactionDetailAdapter);
        mImageButton= (ImageButton) findViewById(R.id.right);
        mImageButton.setImageResource(R.drawable.jifen_tip);
        ((TextView) findViewById(R.id.right_tv)).setText("积分说明");
        initTitle(getString(R.string.TransactionDetail));

        mTransactionDetailPresenter = new TransactionDetailPresenter(this, this);
        mTransactionDetailPresenter.getJifen(pageIndex);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // 加载更多功能的代码
                            Logger.e(TAG, "判断滚动到底部---");
                            // Skipped while a request is in flight, so repeated idle events at the
                            // bottom do not send duplicate requests.
                            if (!isLoading) {
                                // A row count divisible by 10 is read as a full last page, so more
                                // rows may exist. With 20 rows, page pageIndex is requested; with
                                // 17, the user is told there is no more. An empty list also passes
                                // this test.
                                if (transactionDetailAdapter.getCount() % 10 == 0) {
                                    Logger.e(TAG, "同步加载更多判断滚动到底部---");
                                    mTransactionDetailPresenter.getJifen(pageIndex);
                                    // Set after issuing the request and cleared by whichever
                                    // presenter callback answers it.
                                    isLoading = true;
                                } else {
                                    toastShort("没有更多了");
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }
    /**
     * The first call builds and shows the dialog through initTipDialog; later calls just show the
     * stored dialog again.
     */
    public void showDialog(){
        if(tipDialog==null){
            initTipDialog();
        }else{
            tipDialog.show();
        }
    }

    private void initTipDialog() {

        tipDialog = new Dialog(context, R.style.takePic);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_jifen_tip, null);
        tipDialog.setContentView(dialogView);
        // Lets a tap outside the dialog dismiss it, in addition to the yes button below.
        tipDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = tipDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        lp.width = display.getWidth(); // 设置宽度
        tipDialog.getWindow().setAttributes(lp);
        tipDialog.getWindow().setGravity(Gravity.CENTER);

        tipDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    public void doUpdate(List<Jifen> arrayList) {
        pageIndex++;
        isLoading = false;
        transactionDetailAdapter.addItems(arrayList);
    }

    @Override
    public void showToast(String msg) {
        // Clearing the flag on failure allows a later scroll to retry.
        isLoading = false;
        toastShort(msg);
    }



    private void getOpenId() {
        regToWX();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
    private void regToWX() {
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

}
