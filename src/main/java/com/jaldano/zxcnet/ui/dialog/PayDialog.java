/*
 * Shows a payment dialog where the user picks one of four fixed amounts and pays it for a given
 * bid, either through the WeChat SDK or from the account balance. The constructor inflates the
 * view, wires every listener and shows the dialog at once. The checked radio position is kept in
 * checkIndex, and both payment paths use it to pick the amount from money. The pay type comes from
 * the shared G.payType. Tapping "change type" opens PayTypeActivity and registers an Observer on
 * G.payType, which refreshes the label on the UI thread; dismissing the dialog removes that
 * observer.
 */
package com.jaldano.zxcnet.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.beabs.WxPayInfo;
import com.jaldano.zxcnet.ui.activity.PayTypeActivity;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 付款弹出框
 */
public class PayDialog extends Dialog {
    /**
     * Amounts indexed by radio position, in the same order as radioButtons (yun_2, yun_5, yun_9,
     * yun_18); for example checkIndex 2 sends money=900 and, on a balance payment, deducts 900.
     */
    private int[]           money       = new int[] { 200, 500, 900, 1800 };
    private String          bid         = "";
    public final static int PAY_BY_WX   = 0;
    /**
     * Any type other than PAY_BY_WX takes the balance branch, both in the pay button and in the
     * label.
     */
    public final static int PAY_BY_MONEY   = 1;

    private Context         context;

    private RadioButton[]   radioButtons;
    private RadioGroup      radioGroup;
    private TextView        payTypeTv;
    private TextView        changePayTypeTv;

    private Button          payBtn;
    private Button          cancelBtn;

    /**
     * Starts at 0, so if the user never changes the selection the first amount (200) is paid.
     */
    private int             checkIndex  = 0;

    /**
     * Created on the first "change pay type" tap and unregistered and nulled on dismiss, so each
     * showing starts without a listener on G.payType.
     */
    private Observer        observer;

    /**
     * Assigned by regToWX just before pay(); the asynchronous response later uses it to send the
     * request.
     */
    private IWXAPI          api;

    public PayDialog(Context context, String bid) {
        super(context, R.style.wait_dialog_style);
        this.bid = bid;

        this.context = context;
        radioButtons = new RadioButton[4];

        // The context is cast to Activity here and in several listeners, so the dialog must be
        // built with an Activity or the cast throws.
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_pay_money, null);
        setContentView(dialogView);

        setCanceledOnTouchOutside(true);

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Screen width minus 36dp; for example a 1080px display at density 3 gives 1080 - 108 =
        // 972px.
        lp.width = display.getWidth() - dip2px(context, 36); // 设置宽度
        getWindow().setAttributes(lp);

        // This order must match the money array, because the radio listener turns the checked id
        // into an index into both.
        radioButtons[0] = (RadioButton) findViewById(R.id.yun_2);
        radioButtons[1] = (RadioButton) findViewById(R.id.yun_5);
        radioButtons[2] = (RadioButton) findViewById(R.id.yun_9);
        radioButtons[3] = (RadioButton) findViewById(R.id.yun_18);

        radioGroup = (RadioGroup) findViewById(R.id.yun_group);

        payTypeTv = (TextView) findViewById(R.id.dialog_pay_type_tv);
        changePayTypeTv = (TextView) findViewById(R.id.dialog_pay_change_type);

        payBtn = (Button) findViewById(R.id.dialog_pay_pay);
        cancelBtn = (Button) findViewById(R.id.dialog_pay_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is read when the button is tapped, so a choice made in PayTypeActivity
                // applies even if the label was not refreshed.
                if (G.payType.getType() == PAY_BY_WX) {
                    // Disabled to block repeated taps while the request is sent; onShow enables it
                    // again the next time the dialog appears.
                    payBtn.setEnabled(false);
                    regToWX(context);
                    // pay() only starts an asynchronous request, so the dialog is dismissed before
                    // the response arrives; the callback still relies on context and api.
                    pay();
                    dismiss();
                }else{
                    doMoneyPay();
                    dismiss();
                }
            }
        });

        // Refreshes the label on every show, because G.payType may have changed while the dialog
        // was hidden.
        this.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                justSetPayType(G.payType.getType());
                payBtn.setEnabled(true);
            }
        });

        // Unregistering stops the shared G.payType from notifying, and keeping a reference to, a
        // dismissed dialog.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (observer != null) {
                    G.payType.deleteObserver(observer);
                    observer = null;
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to an index. The isChecked guard keeps only the newly
                // checked button; if no id matches, for example -1 after clearCheck, checkIndex
                // keeps its previous value.
                for (int i = 0; i < 4; i++) {
                    if (radioButtons[i].getId() == checkedId) {
                        if (radioButtons[i].isChecked()) {
                            checkIndex = i;
                            break;
                        }
                    }
                }
            }
        });

        changePayTypeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayTypeActivity.class);
                ((Activity) context).startActivity(intent);

                // One observer instance is reused, and Observable.addObserver skips an observer
                // that is already registered, so repeated taps do not stack notifications.
                if (observer == null) {
                    observer = new Observer() {

                        @Override
                        public void update(Observable observable, Object data) {
                            ((Activity) context).runOnUiThread(runnable);
                        }
                    };
                }
                G.payType.addObserver(observer);
            }
        });

        // Constructing the dialog displays it; callers do not call show() themselves.
        this.show();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void regToWX(Context context) {
        // Creates the API object and registers the app id on every WeChat payment tap, before the
        // request is sent.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");

    }

    private void pay() {
        UrlString url = new UrlString("https://app.paysite.example/api.php//Wxpay/rewardsomeone_wxpayment?");
        // The amount and bid are copied into the query when the request is built.
        url.putExtra("money", money[checkIndex]);
        url.putExtra("bid", bid);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<WxPayInfo>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(WxPayInfo response) {
                // The prepay id, nonce, timestamp and signature come from the server response;
                // packageValue is the fixed value the WeChat SDK expects for app payments.
                PayReq req = new PayReq();// 参数表，设置好参数，执行支付

                // The install check runs only after the server has answered, so the server request
                // is made whether or not WeChat is installed.
                if (isWeixinAvilible(context)) {
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = "YOUR_WX_PARTNER_ID";
                    req.prepayId = response.getContent().getPrepayId();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = response.getContent().getNonceStr();
                    req.timeStamp = response.getContent().getTimeStamp();
                    req.sign = response.getContent().getSign();
                    api.sendReq(req);
                } else {
                    toastShort("没有安装微信");
                }
            }
        });
    }

    /**
     * Scans every installed package for the WeChat package name; returns false when the list is
     * null or nothing matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    

    private void doMoneyPay() {
        // Checks against the locally cached deposit before any request; for example a deposit of
        // 800 with checkIndex 2 (900) only shows the balance toast.
        if(UserInfo.getInstance().getUser().getDeposit()<money[checkIndex]){
            toastShort("余额不足");
        }else{
            UrlString url = new UrlString("https://app.paysite.example/api.php//Wxpay/rewardsomeone?");
            url.putExtra("money", money[checkIndex]);
            url.putExtra("bid", bid);

            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<BaseData>() {

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(BaseData response) {
                    // err == 0 is the only case treated as success; any other value shows the
                    // failure toast.
                    if(response.getErr()==0){
                        toastShort("打赏成功，谢谢！");
                        // Updates the cached balance without asking the server again, for example
                        // 1000 - 500 = 500, then writes the user back through setUser so other
                        // readers see the new deposit.
                        int credit = UserInfo.getInstance().getUser().getDeposit()-money[checkIndex];
                        
                        User user = UserInfo.getInstance().getUser();
                        user.setDeposit(credit);
                        UserInfo.getInstance().setUser(user);
                    }else{
                        toastShort("支付失败");
                    }
                }
            });
        }
    }

    /**
     * Changes only the label text; the type actually used on payment is still read from G.payType.
     */
    public void justSetPayType(int type) {
        if (type == PAY_BY_WX) {
            payTypeTv.setText("使用微信支付，");
        } else {
            payTypeTv.setText("使用余额支付，");
        }
    }

    /**
     * Posted by the observer; it rereads G.payType instead of using the notification's argument.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            justSetPayType(G.payType.getType());
        }
    };
    
    public void toastShort(String text) {
        // The application context keeps toasts working from asynchronous callbacks that run after
        // the dialog is dismissed.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Affects only requests built later, since both payment paths read bid when they build their
     * URL.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }

}
