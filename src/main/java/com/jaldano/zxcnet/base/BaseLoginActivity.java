/*
 * Base activity that other screens extend for shared plumbing: long and short toasts, a reusable
 * wait dialog, title-bar wiring and a login gate before opening another screen. toastShort
 * throttles itself with IsRun, and resetToastLater clears that flag two seconds later on a Timer
 * thread. onResume and onPause forward to StatService, so each subclass screen reports its visits.
 * dispatchTouchEvent swallows a press when ClickHelper reports a fast repeat tap. initTitle looks
 * views up by id, so call it after the subclass has set its content view.
 */
package com.jaldano.zxcnet.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class BaseLoginActivity extends Activity {
    /**
     * Static, so all instances share it: each onCreate overwrites it with the fully qualified
     * class name of the newest screen.
     */
    public static String PAGE_NAME = "";
    /**
     * Static and shared like PAGE_NAME; holds the short class name of the most recently created
     * screen.
     */
    public static String TAG;
    public TextView title;
    public ImageButton leftBtn, rightBtn;
    public Context context;
    public WaitDialog dialog;
    /**
     * True during the two-second quiet window after a short toast. The timer thread writes it back
     * to false.
     */
    public boolean IsRun = false;//判断是否toast方法
    /**
     * Holds the intent passed to the last startNextActivity call.
     */
    private Intent newIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_NAME = getClass().getName();
        context = this;
        // Derived from the activity's toString by getRunningActivityName, not from getClass().
        TAG = getRunningActivityName(context);
    }

    protected void toastLong(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    protected void toastLong(int resId) {
        String text = getResources().getString(resId);
        toastLong(text);
    }

    /**
     * The dialog is created once and reused on later calls. Hiding before any show does nothing
     * because dialog is still null.
     */
    protected void showWait(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                dialog = new WaitDialog(this);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 吐司
     *
     * @param text
     */

    public void toastShort(String text) {
        // A second call inside the two-second window drops its text rather than queueing it.
        if (!IsRun) {
            Toast.makeText(getApplicationContext(),
                    text, Toast.LENGTH_SHORT).show();

            IsRun = true;
            resetToastLater();
        }
    }

    protected void toastShort(int resId) {
        String text = getResources().getString(resId);
        toastShort(text);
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

    /**
     * 获取当前的Activity类名
     *
     * @param context
     * @return
     */

    private String getRunningActivityName(Context context) {
        // Expects the default Object.toString form. For example,
        // "com.jaldano.zxcnet.ui.activity.LoginActivity@1a2b3c" takes the text after the last dot
        // up to "@", giving "LoginActivity".
        String contextString = context.toString();
        return contextString.substring(
                contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
    }


    /**
     * 两秒后重置IsRun，允许再次toast
     */

    public void resetToastLater() {
        // Each call makes its own Timer. The task cancels that timer after it runs, so the
        // background thread ends once IsRun is cleared.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                IsRun = false;
                timer.cancel();
            }
        };
        timer.schedule(task, 2000);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. Returning true consumes it, so no view sees the press,
        // while later move and up events still pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ClickHelper.isFastDoubleClick()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * 登录成功以后跳到下一个页面
     */
    public void startNextActivity(Context context, Intent newIntent) {
        this.newIntent = newIntent;
        // A logged-out user goes to LoginActivity with request code 1 instead of the target
        // screen. When logged in, a null newIntent launches nothing.
        if (!UserInfo.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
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

    public String gettime(String time) {
        // Treats the input as seconds and appends three zeros to make milliseconds. For example,
        // "1475068460" becomes 1475068460000, which is formatted in the device time zone as
        // yyyy-MM-dd HH:mm. Non-numeric text throws NumberFormatException.
        String Time = time + "000";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String d = sdf.format(Long.parseLong(Time));

        return d;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left on the window of a destroyed
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Needs a layout containing title, leftback and right views, or the casts yield null and
     * setText or setOnClickListener throws.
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
     * With no left listener, the back button falls back to leftbackOnClick, which calls backClick.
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

    /**
     * Default back behaviour is finishing the screen; subclasses can override this one method to
     * change both title-bar variants that use it.
     */
    public void backClick() {
        finish();
    }

    private View.OnClickListener leftbackOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backClick();
        }
    };
}
