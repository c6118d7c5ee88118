/*
 * Reformats date-time strings. Each method parses its input with the shared "yyyy-MM-dd HH:mm:ss"
 * pattern, prints it in another pattern, and returns "" when parsing fails. Only
 * formatDateChineseFull and formatDateIso check for null or empty input first; the others pass it
 * straight to the parser.
 */
package com.ellafen.zhengtong.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static SimpleDateFormat utcFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
    /**
     * The input pattern for every method here, using the device's default locale. parse(String)
     * reads from the start, so text after the seconds is ignored.
     */
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    //日期处理
    public static String formatDate(String date) {
        String result = "";
        try {
            Date startTime = dateTimeFormat.parse(date);
            // Prints year.month.day with dots and drops the time.
            DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            result = sdf.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateChinese(String date) {
        String result = "";
        try {
            Date startTime = dateTimeFormat.parse(date);
            // Keeps only the year and month, each followed by its Chinese character.
            DateFormat sdf = new SimpleDateFormat("yyyy年MM月");
            result = sdf.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMonthDayTime(String date) {
        String result = "";
        try {
            Date startTime = dateTimeFormat.parse(date);
            // Drops the year and the seconds, leaving month-day and hours:minutes.
            DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            result = format.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理精确的中文
     */
    public static String formatDateChineseFull(String date) {
        // Null or empty input returns "" without parsing.
        if (TextUtils.isEmpty(date)) return "";

        String result = "";
        try {
            Date startTime = dateTimeFormat.parse(date);
            DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            result = sdf.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转为 yyyy-MM-dd 格式
     */
    public static String formatDateIso(String createTime) {
        if (TextUtils.isEmpty(createTime)) return "";

        String result = "";
        try {
            Date startTime = dateTimeFormat.parse(createTime);
            // Keeps the date part with hyphens and drops the time.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
