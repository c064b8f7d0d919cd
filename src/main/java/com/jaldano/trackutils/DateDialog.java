/*
 * Shows a dialog with year, month and day wheels and hands the chosen date back as plain strings.
 * The year wheel spans the ten years that end at the current year, and the month wheel runs from 1
 * to 12. The day wheel is rebuilt from the selected year and month whenever either one changes.
 * Pressing the OK view closes the dialog and passes the three displayed values, along with the
 * CallBack given to the constructor, to the listener.
 */
package com.jaldano.trackutils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldano.zxcnet.R;

import java.util.Calendar;

/**
 * 选择日期对话框
 */
public class DateDialog extends Dialog implements OnWheelChangedListener {

    public interface PriorityListener {
        /**
         * Receives the wheel texts, which are not zero-padded (March arrives as "3"), together
         * with the CallBack passed to the constructor.
         */
        void refreshPriorityUI(String sltYear, String sltMonth, String sltDay, CallBack back);
    }

    public interface CallBack {
        void execute();
    }

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int startYear;

    public DateDialog(Context context, final PriorityListener listener, final CallBack callBack, int year, int month, int day,
                      int width, int height, String title, int type) {
        super(context);
        setTitle(title);
        setContentView(R.layout.dialog_date);
        // The dialog width is four fifths of the passed width, computed as width*4 before
        // dividing, so 1080 gives 864.
        getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Year index 0 maps to startYear, so the year argument becomes index year - startYear.
        startYear = thisYear - 9;
        yearWheel = (WheelView) findViewById(R.id.date_year);
        monthWheel = (WheelView) findViewById(R.id.date_month);
        dayWheel = (WheelView) findViewById(R.id.date_day);
        yearWheel.setAdapter(new NumericAdapter(startYear, thisYear));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setAdapter(new NumericAdapter(1, 12));
        monthWheel.setCurrentItem(month - 1);
        // Days must be built after the year and month are set and before the day index is chosen,
        // because the day wheel has no adapter until this call.
        updateDays();
        dayWheel.setCurrentItem(day - 1);
        // Only year and month changes recompute the days; the day wheel has no listener.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.refreshPriorityUI(yearWheel.getAdapter().getItem(yearWheel.getCurrentItem()),
                        monthWheel.getAdapter().getItem(monthWheel.getCurrentItem()),
                        dayWheel.getAdapter().getItem(dayWheel.getCurrentItem()), callBack);
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Month index 0 to 11 matches Calendar's zero-based month. Day 1 keeps a current day of 31
        // from rolling into the next month, so February of a leap year gives a maximum of 29.
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // The old day index is reapplied, and the NumberPicker brings an index past the new last
        // day back into range.
        dayWheel.setCurrentItem(day);
    }

    private static class NumericAdapter implements WheelAdapter {
        private int min;
        private int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getMaximumLength() {
            // A maximum of 12 yields 2, and a four-digit year yields 4.
            return String.valueOf(max).length();
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.valueOf(min + index);
        }
    }
}
