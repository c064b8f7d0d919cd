/*
 * An edit text that treats a finger lifted over its right compound drawable as a separate action
 * and passes other touches to normal handling.
 */
package com.jaldano.zxcnet.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧图标（语音）可点击的搜索框
 */
public class SearchEditText extends EditText {
    private RightClick rightClick;

    public interface RightClick {
        void onRightClick();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRightClick(RightClick rightClick) {
        this.rightClick = rightClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one.
        Drawable right = getCompoundDrawables()[2];
        // The hit area is the drawable's width inside the right padding. With a width of 600,
        // padding of 20 and an icon of 48, any x above 532 counts, and that release is consumed.
        if (rightClick != null && right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            rightClick.onRightClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
