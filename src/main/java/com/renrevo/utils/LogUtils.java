package com.renrevo.utils;

import android.util.Log;

/**
 * 日志工具类，统一的 TAG
 */
public class LogUtils {

    private static final String TAG = "XJY";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
