package com.renrevo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间（毫秒）的显示格式。Each call builds its own SimpleDateFormat, as in DateHelper.
 */
public class DateUtils {

    /**
     * 格式 "2015-02-23 09:20"
     */
    public static String getFormatTime_style1(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 格式 "02月23日 09:20"
     */
    public static String getFormatTime_style3(long time) {
        return format("MM\u6708dd\u65e5 HH:mm", time);
    }

    /**
     * 格式 "2015年02月23日 09:20"，与 DateHelper.stringCNToDateTime 读的格式相同，可以解析回来
     */
    public static String getFormatTime_style4(long time) {
        return format("yyyy\u5e74MM\u6708dd\u65e5 HH:mm", time);
    }

    /**
     * 格式 "2015-02-23 09:20:12"
     */
    public static String getALLFormatTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 赞助商主页活动列表的时间，格式 "02月23日"
     */
    public static String getSponsorHomepagePublishTime(long time) {
        return format("MM\u6708dd\u65e5", time);
    }

    /**
     * 今天的日期 "2015-02-23"，每天不同
     */
    public static String getToDayString() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * 相对现在的时间，规则见 DisplayTime.getRelativeTime
     */
    public static String getRelativeTime(long time) {
        return DisplayTime.getRelativeTime(new Date(time));
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
