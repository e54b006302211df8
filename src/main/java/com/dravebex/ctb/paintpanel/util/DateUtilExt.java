/*
 * Date helpers: format pattern constants, formatting of epoch milliseconds and of the current
 * time, the current epoch seconds, and relative day, hour or minute labels built by whole-unit
 * division. getCtInfoTimeStr turns a seconds timestamp into such a label through
 * howLongFromCurrentTime.
 */
package com.dravebex.ctb.paintpanel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 扩展日期的转换
 */
public class DateUtilExt {

    public final static String YYYYMMDD_MID_LINE = "yyyy-MM-dd";
    public final static String YYYYMMDD_HH_MM = "yyyy-MM-dd HH:mm";
    public final static String FULL_SDM = "yyyy-MM-dd HH:mm:ss";
    public final static String FULL_SDM_MILL = "yyyy-MM-dd HH:mm:ss.SSS";
    public final static String DD = "dd";
    public final static String DD_HH = "dd_HH";
    public final static String HH_MM = "HH:mm";
    public final static String MM = "mm";
    public final static String yyyyMMddHH = "yyyyMMddHH";
    public final static String yyyyMMddHHmmss = "yyyyMMddHHmmss";

    public static String parseLongToStr(Long date) {

        // Null and non-positive values give null; each call builds a new SimpleDateFormat, which
        // uses the default time zone.
        if (date != null && date > 0L) {
            SimpleDateFormat sdf = new SimpleDateFormat(FULL_SDM);
            return sdf.format(date);
        } else {
            return null;
        }
    }

    /**
     * 将当前时间按指定格式转化成String
     *
     * @param formatStr
     */
    public static String parseCurrentToStr(String formatStr) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(dt);
    }
    
    /**
     * 获取系统当前时间秒
     */
    public static Integer getCurrentInt() {
    	// Epoch seconds, cast to int.
    	return (int)(System.currentTimeMillis()/1000);
    }

    /**
     * 计算当前时间和传入时间的时间差 "xx天前，xx小时前，xx分钟前"
     *
     * @param from
     */
    public static String howLongFromCurrentTime(Date from) {
        Calendar currentCaled = Calendar.getInstance();
        Calendar fromCaled = Calendar.getInstance();
        fromCaled.setTime(from);
        long millisAB = currentCaled.getTimeInMillis() - fromCaled.getTimeInMillis();
        // Integer division truncates each unit: 90 minutes is 5,400,000 ms, which gives minutes
        // 90, hours 1 and days 0, so the label is 1小时前.
        long minuteAB = (millisAB / 1000) / 60;
        long hourAB = ((millisAB / 1000) / 60) / 60;
        long dayAB = (((millisAB / 1000) / 60) / 60) / 24;
        // Less than one minute ago, or a time in the future, gives null.
        return dayAB > 0L ? dayAB + "天前" :
                hourAB > 0L ? hourAB + "小时前" :
                        minuteAB > 0L ? minuteAB + "分钟前" : null;
    }

    public static String getCtInfoTimeStr(long createTime, String extWord) {
        if (extWord == null) {
            extWord = "发布！";
        }
        // createTime is in seconds, so it is scaled to milliseconds.
        long millis = createTime * 1000;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        String howLong = DateUtilExt.howLongFromCurrentTime(instance.getTime());
        // A null label, meaning under a minute ago or in the future, falls back to 火星时间！.
        return howLong != null && !"".equals(howLong) ? (howLong + extWord) : "火星时间！";
    }
}
