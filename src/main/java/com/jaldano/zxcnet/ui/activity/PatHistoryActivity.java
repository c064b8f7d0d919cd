/*
 * Shows the user's payment history page by page and offers a withdrawal button. PayPresenterImpl
 * loads pages and reports back through doUpdate or showToast, and scrolling to the bottom while
 * idle asks for the next page. Withdrawal needs WeChat installed. If the user has no openid yet, a
 * WeChat authorization request is sent, its result arrives as a Wxinfo event through EventBus, and
 * onEventMainThread stores it and opens WithdrawalsActivity. The activity is registered with
 * EventBus from onCreate until onDestroy.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.PayHistoryAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.PayHistoryEntity;
import com.jaldano.zxcnet.beabs.Wxinfo;
import com.jaldano.zxcnet.presenter.PayPresenterImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.view.PayHistoryView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PatHistoryActivity extends BaseActivity implements PayHistoryView {
    private ListView listView = null;
    public PayHistoryAdapter payHistoryAdapter = null;
    private ImageButton mImageButton;
    private PayPresenterImpl payPresenter;
    /**
     * The next page to request. It starts at 0 and advances only when doUpdate receives a page.
     */
    private int pageIndex = 0;
    /**
     * Starts as true because onCreate requests the first page. It blocks scroll-triggered requests
     * until doUpdate or showToast reports back.
     */
    private boolean isLoading = true;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        payHistoryAdapter = new PayHistoryAdapter(context);
        listView = (ListView) findViewById(R.id.transaction_detail_lv);
        listView.setAdapter(payHistoryAdapter);
        // 在右侧增加提现图片
        mImageButton = (ImageButton) findViewById(R.id.right);
        mImageButton.setImageResource(R.drawable.withdrawals);
        ((TextView) findViewById(R.id.right_tv)).setText("提现");
        payPresenter = new PayPresenterImpl(this);
        payPresenter.setPayHistoryView(this);

        initTitle(getString(R.string.PayHistoryTitle));
        payPresenter.getPayHistory(pageIndex);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            Logger.e(TAG, "判断滚动到底部---");
                            if (!isLoading) {
                                // Treats 10 as the page size. A count of 20 means another page may
                                // exist, while 23 means the last page was partial, so a toast is
                                // shown instead of a request.
                                if (payHistoryAdapter.getCount() % 10 == 0) {
                                    Logger.e(TAG, "同步加载更多判断滚动到底部---");
                                    payPresenter.getPayHistory(pageIndex);
                                    isLoading = true;
                                } else {
                                    toastShort("没有更多了");
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 注册订阅者
        EventBus.getDefault().register(this);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isWeixinAvilible(PatHistoryActivity.this)){
                    // 这里需要进行判断，openid为空，开始授权
                    if (EmptyUtil.isStringEmpty(UserInfo.getInstance().getUser().getOpenid())) {
                        //如果openid为空
                        getOpenId();
                    } else {
                        // 这里跳转提现
                        Intent intent = new Intent(PatHistoryActivity.this, WithdrawalsActivity.class);
                        startActivity(intent);
                    }
                }else{
                    toastShort("没有安装微信");
                }
            }
        });


    }

    //判断手机是否安装微信APP
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager=context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo=packageManager.getInstalledPackages(0);//获取所有已安装的应用包信息
        if(pinfo!=null){
            for(int i=0;i<pinfo.size();i++){
                String pn=pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void doUpdate(List<PayHistoryEntity> payHistoryEntities) {
        pageIndex++;
        isLoading = false;
        payHistoryAdapter.addItems(payHistoryEntities);
    }

    @Override
    public void showToast(String message) {
        // The error path clears isLoading but leaves pageIndex unchanged, so the next bottom
        // scroll retries the same page.
        isLoading = false;
        toastShort(message);
    }

    private void getOpenId() {
        // api must be created and registered before sendReq; regToWX builds a new instance on each
        // call.
        regToWX();
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user-info authorization, and the state string is sent
        // along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private void regToWX() {
        // The third argument turns on signature checking for this app id.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);

        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅者
        EventBus.getDefault().unregister(this);
    }
    // 定义一个订阅方法
    @Subscribe
    public void onEventMainThread(Wxinfo info) {
        // Saving the openid on the cached user sends later withdrawal clicks straight to
        // WithdrawalsActivity.
        UserInfo.getInstance().getUser().setOpenid(info.getOpenid());
        Intent intent = new Intent(this, WithdrawalsActivity.class);
        startActivity(intent);
    }
}
