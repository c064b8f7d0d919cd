/*
 * Base for screens that host support-library fragments, with the same helpers as the plain base
 * activity. onCreate sets the static PAGE_NAME and TAG, and onResume and onPause report to
 * StatService. Subclasses also get a reusable wait dialog, throttled short toasts, a login gate
 * before opening another screen, a seconds-to-date formatter and initTitle overloads for the title
 * bar. Unlike that base, it does not check the login in onCreate, it exposes showWait and the
 * dialog publicly, and it adds nothing to the saved instance state.
 */
package com.jaldano.zxcnet.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.dialog.WaitDialog;
import com.jaldano.zxcnet.utils.ClickHelper;
import com.jaldano.zxcnet.utils.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BaseFragmentActivity extends FragmentActivity {
    // 提示窗口
    public WaitDialog dialog;
    public ImageButton leftBtn;
    public ImageButton rightBtn;
    public TextView title;
    public static String PAGE_NAME = "";
    /**
     * Static and shared across instances; it holds the simple class name of the last created
     * subclass and is separate from BaseActivity's TAG.
     */
    public static String TAG;
    // 当前的Context
    public Context context;

    /**
     * Gate for toastShort: true for two seconds after a short toast is shown.
     */
    public boolean IsRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragmentActivity.PAGE_NAME = getClass().getName();
        this.context = this;
        BaseFragmentActivity.TAG = getRunningActivityName(this.context);
    }

    protected void toastLong(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void toastLong(int msgTxtId) {
        String msg = getResources().getString(msgTxtId);
        toastLong(msg);
    }

    /**
     * Creates the dialog once and reuses it; hiding when no dialog exists does nothing.
     */
    public void showWait(boolean isShow) {
        if (isShow) {
            if (null == dialog) {
                dialog = new WaitDialog(this);
            }
            dialog.show();
        } else {
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

    public void toastShort(String msg) {
        // A message that arrives while IsRun is set is dropped, not queued.
        if (!IsRun) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            this.IsRun = true;
            resetToastLater();
        }
    }

    protected void toastShort(int msgTxtId) {
        String msg = getResources().getString(msgTxtId);
        toastShort(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private String getRunningActivityName(Context context) {
        // Takes the text between the last "." and the "@" of the default toString, so
        // "com.x.HomeActivity@4f1" yields "HomeActivity". A string without "@" makes substring
        // throw.
        String contextString = context.toString();
        return contextString.substring(contextString.lastIndexOf(".") + 1,
                contextString.indexOf("@"));
    }

    public void resetToastLater() {
        // A new Timer is made per toast; its task resets IsRun on the timer's own thread and
        // cancels the timer so that thread ends.
        final Timer timer = new Timer();
        // 2秒后允许再次显示短提示
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                IsRun = false;
                timer.cancel();
            }
        };
        timer.schedule(tt, 2000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming the touch-down with true keeps a fast repeat tap from reaching any view.
            if (ClickHelper.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Target of the last startNextActivity call; it is stored even when the login screen opens
     * instead.
     */
    private Intent newIntent;

    public void startNextActivity(final Context context, final Intent intent) {
        newIntent = intent;
        // Without a login, the target is not started and LoginActivity opens with request code 1.
        if (!UserInfo.getInstance().isLogin()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1);
        } else {
            if (newIntent != null) {
                startActivity(newIntent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 去掉秒
     */
    public String gettime(String time) {
        // Seconds become milliseconds by appending "000", so "1500000000" becomes 1500000000000.
        // The output is yyyy-MM-dd HH:mm in the default time zone, and text that is not a number
        // throws.
        String Time = time + "000";
        String d = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        d = format.format(Long.parseLong(Time));
        return d;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * All initTitle overloads look up title, leftback and right in the current content view, so
     * setContentView must run first.
     */
    public void initTitle(View.OnClickListener LeftonClickListener, String titleStr,
                          View.OnClickListener RightonClickListener) {
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        leftBtn = (ImageButton) findViewById(R.id.leftback);
        rightBtn = (ImageButton) findViewById(R.id.right);
        rightBtn.setOnClickListener(RightonClickListener);
        leftBtn.setOnClickListener(LeftonClickListener);
    }

    public void initTitle(View.OnClickListener LeftonClickListener, String titleStr) {
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        leftBtn = (ImageButton) findViewById(R.id.leftback);
        leftBtn.setOnClickListener(LeftonClickListener);
    }

    /**
     * The back button is wired to leftbackOnClick, which calls backClick.
     */
    public void initTitle(String titleStr, View.OnClickListener RightonClickListener) {
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        leftBtn = (ImageButton) findViewById(R.id.leftback);
        rightBtn = (ImageButton) findViewById(R.id.right);
        rightBtn.setOnClickListener(RightonClickListener);
        leftBtn.setOnClickListener(leftbackOnClick);
    }

    public void initTitle(String titleStr) {
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        leftBtn = (ImageButton) findViewById(R.id.leftback);
        leftBtn.setOnClickListener(leftbackOnClick);
    }

    private View.OnClickListener leftbackOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backClick();
        }
    };

    /**
     * Subclasses override this to change what the title bar's back button does; the default just
     * finishes.
     */
    public void backClick() {
        finish();
    }

    /**
     * super is not called, so nothing from this activity's views or fragments is added to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public WaitDialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the dialog that showWait and onDestroy use.
     */
    public void setDialog(WaitDialog dialog) {
        this.dialog = dialog;
    }
}
