package com.renrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写，文件名由构造时给出
 */
public class PreferenceOperator {

    private String mName;
    private Context mContext;

    public PreferenceOperator(String name, Context context) {
        mName = name;
        mContext = context;
    }

    private SharedPreferences getPreferences() {
        // The context may be null when the owner is built before the application has started; the
        // application context is used from then on.
        Context context = mContext != null ? mContext : UIUtils.getContext();
        return context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public void writeKeyValue(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public void writeKeyValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void writeKeyValue(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    /**
     * @return 没有该 key 时为 null
     */
    public String readStringFromKey(String key) {
        return getPreferences().getString(key, null);
    }

    public boolean readBooleanFromKey(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * @return 没有该 key 时为 0
     */
    public int readInt(String key) {
        return getPreferences().getInt(key, -1);
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    /**
     * 同 contains
     */
    public boolean isExisted(String key) {
        return contains(key);
    }

    /**
     * 清空该文件中的所有值
     */
    public void clear() {
        getPreferences().edit().clear().commit();
    }
}
