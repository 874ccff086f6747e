package com.renrevo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息
 */
public class PackageUtils {

    /**
     * @return 本应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode() {
        Context context = UIUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 同 getVersionCode
     */
    public static int getAppVersionCode() {
        return getVersionCode();
    }
}
