/*
 * A text field limited to six characters that notifies a listener each time its length becomes
 * exactly six.
 */
package com.jaldano.zxcnet.base;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位群号输入框，输满6位回调
 */
public class PwdEditText extends EditText {
    private static final int PWD_LENGTH = 6;
    private OnInputFinishListener onInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any filters set in XML, so typed or pasted text beyond six characters is cut
        // off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves six characters, so deleting one character and retyping
        // it calls the listener again. The null check covers changes made before a listener is
        // set.
        if (onInputFinishListener != null && text.length() == PWD_LENGTH) {
            onInputFinishListener.onInputFinish(text.toString());
        }
    }
}
