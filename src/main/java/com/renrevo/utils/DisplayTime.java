package com.renrevo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 把时间显示成相对现在的说法，如 "刚刚"、"5分钟前"
 */
public class DisplayTime {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对时间：不到1分钟（或在将来）"刚刚"，不到1小时 "N分钟前"，不到1天 "N小时前"，
     * 不到30天 "N天前"，再早显示日期 "2015-02-23"。Whole units, rounded down. A null date (an
     * unparsable string) gives "".
     */
    public static String getRelativeTime(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 简短时间：今天的显示 "09:20"，今年的显示 "02-23"，更早的显示 "2014-02-23"。A null date gives "".
     */
    public static String getBriefTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        if (then.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("MM-dd").format(date);
        }
        return new SimpleDateFormat("HH:mm").format(date);
    }
}
