/*
 * Reads device facts as plain values: Build fields, system properties, total memory from
 * /proc/meminfo, screen size, Wi-Fi MAC and the telephony device ID. getSystemProperty is the
 * shared reflection step behind getRomVersion and getCpu, and readProperties with close backs
 * getMemorySize. No mutable state is kept, and most readers turn a failure into a default such as
 * "", "unknown", 0 or null instead of throwing.
 */
package com.renrevo.eventstat.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static final String OS = "android";

    public static String getOsVerision() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModle() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Reports false on every device; nothing is checked.
     */
    public static boolean isRoot() {
        return false;
    }

    /**
     * The display id wins when both properties are non-empty, since it is assigned second; with
     * neither set, or on an error, the result is "".
     */
    public static String getRomVersion() {
        String rom = "";
        try {
            String modversion = getSystemProperty("ro.modversion");
            String displayId = getSystemProperty("ro.build.display.id");
            if (modversion != null && !modversion.equals(""))
                rom = modversion;
            if (displayId != null && !displayId.equals(""))
                rom = displayId;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return rom;
    }

    public static String getSystemProperty(String key) {
        String pValue = null;
        try {
            // android.os.SystemProperties is reached by reflection, and its static get(String) is
            // invoked with a null receiver; any failure in lookup or invocation is logged and
            // yields null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            pValue = m.invoke(null, key).toString();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return pValue;
    }

    public static String getCpu() {
        String cpu = "unknown";
        int type = 0;
        // Each ABI property maps to a code from 0 to 4; the primary ABI is used, and the
        // secondary one only when the primary matches nothing.
        type |= matchABI(getSystemProperty("ro.product.cpu.abi"));
        if (type == 0)
            type = matchABI(getSystemProperty("ro.product.cpu.abi2"));

        // For example, a primary ABI of "arm64-v8a" matches nothing, so the secondary
        // "armeabi-v7a" is tried and yields 2; if neither property matches, type stays 0 and gives
        // "unknown".
        switch (type) {
        case 0:
            cpu = "unknown";
            break;
        case 1:
            cpu = "armeabi";
            break;
        case 2:
            cpu = "armebi-v7a";
            break;
        case 3:
            cpu = "x86";
            break;
        case 4:
            cpu = "mips";
            break;
        }
        return cpu;
    }

    private static int matchABI(String abiString) {

        int type = 0;
        // Matching is exact and case-sensitive, so a null, empty or unlisted ABI string returns 0.
        if (!TextUtils.isEmpty(abiString) && "armeabi".equals(abiString))
            type = 1;
        else if (!TextUtils.isEmpty(abiString) && "armeabi-v7a".equals(abiString))
            type = 2;
        else if (!TextUtils.isEmpty(abiString) && "x86".equals(abiString))
            type = 3;
        else if (!TextUtils.isEmpty(abiString) && "mips".equals(abiString))
            type = 4;

        return type;
    }

    public static String getScreen(Context context) {
        if (context == null)
            return null;
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width and height are joined as "width*height", e.g. "1080*1920".
        int res[] = {
                windowMgr.getDefaultDisplay().getWidth(), windowMgr.getDefaultDisplay().getHeight()
        };

        return res[0] + "*" + res[1];
    }

    public static long getMemorySize() {
        long memSize = 0;
        try {
            // Properties treats the colon in "MemTotal:   3809876 kB" as the separator, giving
            // "3809876 kB"; cutting the last three characters leaves 3809876, and 3809876 * 1024 =
            // 3901313024 bytes. A missing key, short value or parse error leaves 0.
            String totalMemory = readProperties("/proc/meminfo", "MemTotal", null);
            if (!TextUtils.isEmpty(totalMemory)) {
                if (totalMemory.length() > 3)
                    // = total - 'kb'
                    memSize = Long.valueOf(totalMemory.substring(0, totalMemory.length() - 3)) * 1024;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return memSize;
    }

    @SuppressWarnings("resource")
    private static String readProperties(String filePath, String key, String defaultValue) {
        String s = null;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filePath))
            return s;
        FileInputStream fis = null;
        File f = new File(filePath);
        try {
            // A missing path is created first, so an empty file yields defaultValue; an
            // IOException from creating or reading returns null, as s is still unset then.
            if (!f.exists() || !f.isFile())
                f.createNewFile();
            fis = new FileInputStream(f);
            Properties p = new Properties();
            p.load(fis);
            s = p.getProperty(key, defaultValue);
            return s;
        } catch (IOException e) {
            return s;
        } finally {
            close(fis);
        }
    }

    /**
     * Any IOException from close is discarded, and true is returned in every case, so the result
     * carries no information.
     */
    private static boolean close(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    public static String getMacAddress(Context context) {
        String mac = null;
        // Null comes back for a null context and also when the Wi-Fi service or its connection
        // info cannot be read, since every exception is swallowed.
        if (context == null)
            return null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            // nothing
        }
        return mac;
    }

    public static String getAndroidId(Context context) {
        // Unlike the other readers, a null context or a failing telephony call is not caught here
        // and reaches the caller.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
