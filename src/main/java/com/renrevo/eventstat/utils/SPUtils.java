/*
 * Wraps one private SharedPreferences file with typed put and get helpers. Each call fetches the
 * preferences again through EventStat.getContext(), so these helpers depend on that context being
 * set first.
 */
package com.renrevo.eventstat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrevo.eventstat.EventStat;

/**
 * 统计模块自己的 SharedPreferences（文件 "eventstat"）读写，key 见 SPvariable。
 * Uses the context EventStat.init set, since init reads and writes here before the application
 * context is published.
 */
public class SPUtils {

    private static final String SP_NAME = "eventstat";

    private static SharedPreferences getSp() {
        return EventStat.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit blocks the calling thread until the write finishes, so the value is stored by the
        // time put returns.
        getSp().edit().putString(key, value).commit();
    }

    /**
     * @return 没有存过时为 ""
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    /**
     * @return 没有存过时为 -1
     */
    public static long getLong(String key) {
        // A stored -1 reads the same as no value.
        return getSp().getLong(key, -1L);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    /**
     * Unlike getString and getLong, this takes its default from the caller.
     */
    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }
}
