/*
 * Wraps the private SharedPreferences file "user": every put opens it through getSp and writes one
 * key with a synchronous commit, and every get reads it back with the caller's default. The
 * Integer and Long pairs turn a missing key into the boxed default, which may be null, so null can
 * round-trip through them.
 */
package com.renrevo.global.User;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息的 SharedPreferences（文件 "user"）读写。
 * 存 null 即删除该 key，之后读到的是默认值。
 */
public class UserSPUtils {

    private static final String SP_NAME = "user";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before it returns, and its boolean result is
        // dropped.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, Integer value) {
        if (value == null) {
            getSp(context).edit().remove(key).commit();
        } else {
            getSp(context).edit().putInt(key, value).commit();
        }
    }

    public static Integer getInt(Context context, String key, Integer defValue) {
        SharedPreferences sp = getSp(context);
        // The contains check is needed because getInt only takes a primitive default: a stored 0
        // returns 0, while a missing key returns defValue.
        return sp.contains(key) ? Integer.valueOf(sp.getInt(key, 0)) : defValue;
    }

    public static void putLong(Context context, String key, Long value) {
        if (value == null) {
            getSp(context).edit().remove(key).commit();
        } else {
            getSp(context).edit().putLong(key, value).commit();
        }
    }

    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sp = getSp(context);
        return sp.contains(key) ? Long.valueOf(sp.getLong(key, 0L)) : defValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
