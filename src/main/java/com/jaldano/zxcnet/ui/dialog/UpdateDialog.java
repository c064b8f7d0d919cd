/*
 * Shows the description and version of an Update, and on "update now" passes its download URL and
 * the app name to ApkUpdateUtils.download, then dismisses. The constructor stores the Update and
 * an optional wait dialog and builds the view through initDialog, but it does not show the dialog.
 * The texts are filled in onShow, so setUpdate called before show() decides what is displayed.
 */
package com.jaldano.zxcnet.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.utils.update.ApkUpdateUtils;

/**
 * 最新版本更新弹出框
 */
public class UpdateDialog extends Dialog {
    private static String TAG = "UpdateDialog";

    private Context       context;

    private View          dialogView;
    private TextView      cancelBtn;
    private TextView      updateBtn;

    private TextView      contentTv;
    private TextView      verstionTv;

    /**
     * May be passed in as null; showWait creates a WaitDialog on demand and keeps it for later
     * calls.
     */
    private WaitDialog    dialog;
    private Update        update;

    public UpdateDialog(Context context, Update update, WaitDialog waitDialog) {
        super(context, R.style.dialog_share);
        this.context = context;
        this.update = update;
        this.dialog = waitDialog;
        initDialog();
    }

    private void initDialog() {
        dialogView = getLayoutInflater().inflate(R.layout.dialog_update, null);
        setContentView(dialogView);

        cancelBtn = (TextView) dialogView.findViewById(R.id.update_later_btn);
        updateBtn = (TextView) dialogView.findViewById(R.id.update_now_btn);

        setCanceledOnTouchOutside(true);

        contentTv = (TextView) dialogView.findViewById(R.id.update_content_tv);
        verstionTv = (TextView) dialogView.findViewById(R.id.update_v_tv);

        cancelBtn.setOnClickListener(onClickListener);
        updateBtn.setOnClickListener(onClickListener);

        // The context must be an Activity, because its WindowManager is used to size the dialog.
        Activity activity=(Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Uses the full display width.
        lp.width = display.getWidth(); // 设置宽度
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        setOnShowListener(new OnShowListener() {            
            @Override
            public void onShow(DialogInterface dialog) {
                // Turns literal backslash-n sequences in the description into real line breaks, so
                // the text a\nb is shown on two lines.
                String content = update.getContent().getDescription().replace("\\n", "\n");
                contentTv.setText(content);
                verstionTv.setText(update.getContent().getVersion());
            }
        });
    }
    
    /**
     * One listener serves both buttons and dispatches on the view id; other ids do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_later_btn:
                    dismiss();
                    break;
                case R.id.update_now_btn:
                    // Reads the URL from the current update when tapped, starts the download, then
                    // closes the dialog.
                    ApkUpdateUtils.download(context, update.getContent().getDownload(),context.getResources().getString(R.string.app_name));
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * show=true creates the wait dialog if needed and shows it; show=false dismisses it only if
     * one exists and keeps the instance.
     */
    protected void showWait(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = new WaitDialog(context);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public Update getUpdate() {
        return update;
    }

    /**
     * The new value is used on the next show and on the next "update now" tap.
     */
    public void setUpdate(Update update) {
        this.update = update;
    }
    
}
