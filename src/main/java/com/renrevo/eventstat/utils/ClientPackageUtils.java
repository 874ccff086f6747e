package com.renrevo.eventstat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Client package information utilities.
 *
 */
public class ClientPackageUtils {

	/**
	 * Get the source of channel. 
	 * @param context the context
	 * @return the source
	 */
	@SuppressWarnings("deprecation")
	public static String getCurrentSource(Context context) {
        // The channel key is read twice, first as a string and then as an int, so a channel
        // written in the manifest as a plain number is still found.
        String source =  null;
        //先尝试获取String型的渠道号
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            	// With no meta-data in the manifest, metaData is null and this call throws; the
            	// catch leaves source null, so the int pass still runs.
            	source = appInfo.metaData.getString("UMENG_CHANNEL", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果不为空，返回
        if (!TextUtils.isEmpty(source)) {
            return source;
        }

        //尝试获取int渠道号
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            	// Bundle.getInt returns 0 for a missing or non-int key, so once this line runs,
            	// source is "0" or another number and is never empty.
            	source = "" + appInfo.metaData.getInt("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果不为空，返回
        if (!TextUtils.isEmpty(source)) {
            return source;
        }
        // Reached only when neither pass set a value, for example when both lookups throw or the
        // SDK level is below HONEYCOMB_MR1.
        return "未知";
    }
	
	/**
     * get the package information of current context
     * @param context the context
     * @return the package information, or null if it is unavailable
     */
    @SuppressWarnings("deprecation")
    public static PackageInfo getPackageInfo(Context context) {
        // Null is returned both for a null context and for a package name the manager cannot find.
        PackageInfo pi = null;
        
        if (context == null) {
            return pi;
        }

        PackageManager pm = context.getPackageManager();
        
        try {
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return pi;
    }
    
    /**
     * get current version code
     * @param context the context
     * @return the version code of current context
     */
    public static int getVersionCode(Context context) {
        // -1 means no package info could be read; HttpUtils sends this value as the CLIENT_VERSION
        // header unchanged.
        int versionCode = -1;
        
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionCode = pi.versionCode;
        }
        
        return versionCode;
    }
    
    /**
     * get current version name
     * @param context the context
     * @return the version name of current context
     */
    public static String getVersionName(Context context) {
        // Null both when package info is missing and when the manifest sets no version name.
        String versionName = null;
        
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionName = pi.versionName;
        }
        
        return versionName;
    }
}
