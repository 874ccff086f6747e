package com.renrevo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.renrevo.global.XJYApplication;

/**
 * 和界面相关的工具类：全局 Context、资源、尺寸、主线程执行、Toast、剪贴板
 */
public class UIUtils {

    private static Handler mainHandler;

    /**
     * 全局的 Context，即 Application
     */
    public static Context getContext() {
        return XJYApplication.getApplication();
    }

    /**
     * 主线程的 Handler
     */
    private static Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 当前是否在主线程
     */
    static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行 runnable
     */
    public static boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    /**
     * 延时 delay 毫秒后在主线程执行 runnable
     */
    public static boolean postDelayed(long delay, Runnable runnable) {
        return getHandler().postDelayed(runnable, delay);
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * dip 转 px，四舍五入
     */
    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getSreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getSreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 在任何线程都可以显示的短 Toast
     */
    public static void showToastSafe(final String str) {
        if (isRunInMainThread()) {
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 把文字复制到系统剪贴板
     */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
