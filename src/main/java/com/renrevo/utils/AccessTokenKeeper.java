/*
 * Persists Weibo and QQ login tokens in one SharedPreferences file. initial must run first: it
 * stores the preferences and a single shared editor in static fields. The Weibo and QQ read and
 * write methods use those fields, so calling them before initial throws NullPointerException.
 * Those methods only null-check their context arguments and read nothing from them. clear opens
 * the file through its own context and wipes every key, Weibo and QQ alike.
 */
package com.renrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "qq_weibo_renren";
    private static final String WEIBO_KEY_UID = "weibo_uid";
    private static final String WEIBO_KEY_ACCESS_TOKEN = "weibo_access_token";
    private static final String WEIBO_KEY_EXPIRES_IN = "weibo_expires_in";
    private static final String QQ_KEY_UID = "qq_openid";
    private static final String QQ_KEY_ACCESS_TOKEN = "qq_access_token";
    private static final String QQ_KEY_EXPIRES_IN = "qq_expires_in";
    /**
     * One editor is reused for every write, and each write commits before returning.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences pref;

    public static void initial(Context context) {
        pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        editor = pref.edit();
    }

    /**
     * 保存微博AccessToken到SharedPreferences
     *
     * @param token
     *            Oauth2AccessToken
     */
    public static void writeWeiboAccessToken(Context context,
                                             Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }

        // The expiry is stored as a long under its own key, and readWeiboAccessToken reads it back
        // with getLong.
        editor.putString(WEIBO_KEY_UID, token.getUid());
        editor.putString(WEIBO_KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(WEIBO_KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 从SharedPreferences读取微博AccessToken
     *
     * @return 返回token，如果context为空则返回null。
     */
    public static Oauth2AccessToken readWeiboAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        // A token object is returned whenever context is non-null. If nothing was saved, it holds
        // empty uid and token strings and expiry 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(WEIBO_KEY_UID, ""));
        token.setToken(pref.getString(WEIBO_KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(WEIBO_KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 保存QQAccessToken到SharedPreferences
     *
     * @param openid
     * @param accessToken
     * @param expiresIn
     */
    public static void writeQQAccessToken(Context context, String openid,
                                          String accessToken, String expiresIn) {
        // Only openid and accessToken are required. expiresIn is stored as given, as a string
        // rather than a long.
        if (context == null || openid == null || accessToken == null) {
            return;
        }

        editor.putString(QQ_KEY_UID, openid);
        editor.putString(QQ_KEY_ACCESS_TOKEN, accessToken);
        editor.putString(QQ_KEY_EXPIRES_IN, expiresIn);
        editor.commit();
    }

    /**
     * 对SharedPreferences清空
     *
     * @param context
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // clear does its own preferences lookup, so it works even if initial was never called.
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
