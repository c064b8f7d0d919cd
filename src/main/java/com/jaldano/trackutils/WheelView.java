/*
 * Adapts a NumberPicker to a wheel-style API. The adapter's items become the picker's displayed
 * strings, and the picker value is the item index counted from 0. Value changes are forwarded to a
 * single OnWheelChangedListener.
 */
package com.jaldano.trackutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮：以 NumberPicker 显示 WheelAdapter 的各项
 */
public class WheelView extends NumberPicker {
    private WheelAdapter adapter;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // Clearing the displayed values before changing the range stops the old, shorter array
        // from being indexed past its end when the range grows, as when days go from 28 to 31.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // The picker holds only one value-change listener, so a later call replaces the earlier
        // one.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }
}
