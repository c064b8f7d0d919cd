/*
 * Title-less dialog showing the dialog_wait layout; touches outside it do not dismiss it.
 */
package com.jaldano.zxcnet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.jaldano.zxcnet.R;

public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        // Back-key cancelling is left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
