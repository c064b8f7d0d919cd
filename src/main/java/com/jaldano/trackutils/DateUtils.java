/*
 * Static date helpers that format today as yyyy-MM-dd, split a date string into three integers,
 * and convert a date-time with Chinese unit labels into Unix seconds.
 */
package com.jaldano.trackutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 把日期按分隔符拆成 {年, 月, 日}
     */
    public static int[] getYMDArray(String datetime, String splitStr) {
        // splitStr is a regular expression, so "-" works as is. Fewer than three parts, or parts
        // that are not digits, throw an exception.
        String[] dates = datetime.split(splitStr);
        return new int[]{Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2])};
    }

    /**
     * "yyyy年MM月dd日HH时mm分ss秒" 转 Unix 时间戳(秒)
     */
    public static String getTimeToStamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        try {
            // The text is parsed in the device's default time zone, and dividing the milliseconds
            // by 1000 drops the remainder. A parse failure returns an empty string.
            return String.valueOf(sdf.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
