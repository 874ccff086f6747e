/*
 * Converts between Date values and fixed-pattern strings. It formats with several patterns and
 * parses two Chinese-style patterns back into Date, returning null when parsing fails. The
 * string-to-string converters chain the minute-precision parser with a formatter, and the
 * day-shift helper works on raw millisecond differences.
 */
package com.renrevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    //格式化为年月日时分秒(格式举例:150223092012)
    public static String dateTimetoStringSimpleDateTime(Date date) {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe, and
        // it uses the default locale and time zone. The year has two digits, so 2015-02-23
        // 09:20:12 gives 150223092012.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
        return dateFormat.format(date);
    }

    //格式化为小时分钟
    public static String dateTimetoStringTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    //格式化为月日小时分钟(格式举例 07月21日 09:16)
    public static String dateTimetoStringDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
        return dateFormat.format(date);
    }

    //格式化为月日(格式举例:07月21日)
    public static String dateTimetoStringMonthDay(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM\u6708dd\u65e5");
        return dateFormat.format(date);
    }

    // 格式化为年月日(格式举例:11年01月12日)
    public static String dateTimetoStringYearMonthDay(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy\u5e74MM\u6708dd\u65e5");
        return dateFormat.format(date);
    }

    // 格式化为年月日时分(格式举例:2015年02月23日 09:20)
    public static String dateTimeToStringCN(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
        return dateFormat.format(date);
    }

    //格式化为年月日时分秒(格式举例:2015-02-23 09:20:12)
    public static String dateTimeToStringEN(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    // string 年月日时分(格式举例:2015年02月23日 09:20)转换成Date，解析失败返回null
    public static Date stringCNToDateTime(String timeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
        Date date = null;
        try {
            // A ParseException is caught and logged, which leaves date null. Parsing starts at the
            // beginning of the string and need not consume all of it.
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // string 年月日时分秒(格式举例:2015年02月23日 09:20:14)转换成Date，解析失败返回null
    public static Date stringCNToDateTimeIncludeSecond(String timeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
        Date date = null;
        try {
            // A string that stops at minutes does not match this pattern and yields null.
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //string 年月日时分(CN)转换为string 年月日时分秒(EN)
    public static String stringCNToStringEN(String timeStr) {
        // Input must match the minute pattern of stringCNToDateTime, otherwise the result is null.
        Date date = stringCNToDateTime(timeStr);
        // Seconds always come out as 00, so 2015年02月23日 09:20 becomes 2015-02-23 09:20:00.
        return date == null ? null : DateHelper.dateTimeToStringEN(date);
    }

    //string 年月日时分(CN)转换为string 时分
    public static String stringCNToStringTime(String timeStr) {
        Date date = stringCNToDateTime(timeStr);
        // A null from parsing is passed through instead of being formatted.
        return date == null ? null : DateHelper.dateTimetoStringTime(date);
    }

    //计算两个Date之间相差的天数，即date2与date1关系是date2=date1+x
    public static int dayShiftBetweenStringCN(Date date1, Date date2) {
        long date1Millis = date1.getTime();
        long date2Millis = date2.getTime();
        // Integer division by the milliseconds in a day truncates toward zero, so 36 hours gives 1
        // and minus 36 hours gives -1. This counts 24-hour spans, not changes of calendar date, so
        // 23:00 to 01:00 on the next day gives 0.
        long daySpan = (date2Millis - date1Millis) / 86400000L;
        return (int) daySpan;
    }


}
