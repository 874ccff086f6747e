/*
 * Static helpers shared across screens: fixed toasts for network, server and version problems, a
 * login gate that opens the login screen, and small wrappers around system services for the
 * clipboard, soft keyboard, package lookup, WebView cookies and the foreground activity. Most use
 * the application context from UIUtils; the login and keyboard helpers use the caller's activity
 * or view.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.renrevo.global.User.User;
import com.renrevo.ui.activity.LoginIndexActivity;

import java.util.List;

/**
 * 应用级的提示和常用操作
 */
public class AppUtils {

    /**
     * 提示网络异常
     */
    public static void remindUserNetIsNotWork() {
        ToastUtils.TextToast("网络异常，请检查您的网络连接");
    }

    /**
     * 提示服务器异常
     */
    public static void remindUserServiceNotWork() {
        ToastUtils.TextToast("服务器开小差了，请稍后再试");
    }

    /**
     * 当前版本不支持该功能，提示升级
     */
    public static void remindUserUpdataApp() {
        ToastUtils.TextToast("当前版本不支持该功能，请升级到最新版本");
    }

    /**
     * 已登录返回 true；未登录时提示并打开登录页，返回 false
     */
    public static boolean remindUserLogin(Activity activity) {
        // Callers should stop their action on false; the login screen is only started, not waited
        // for.
        if (User.getInstance().isLogin()) {
            return true;
        }
        ToastUtils.TextToast("请先登录");
        activity.startActivity(new Intent(activity, LoginIndexActivity.class));
        return false;
    }

    /**
     * 复制到系统剪贴板并提示 toastMsg
     */
    public static void copyToSysTem(String text, String toastMsg) {
        ClipboardManager clipboard = (ClipboardManager) UIUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.TextToast(toastMsg);
    }

    /**
     * 输入框不能输入空格：输入（或粘贴）的空格被去掉，原有的过滤器（如最大长度）保留
     */
    public static void setEdittextKongGeFilter(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                if (input.indexOf(' ') < 0) {
                    // Returning null keeps the input as typed; returning a string replaces it.
                    return null;
                }
                // E.g. pasting "a b c" inserts "abc".
                return input.replace(" ", "");
            }
        };
        // Appended last, so it runs after the existing filters, on whatever text they let through.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoft(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; it need not be the focused view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoft(View view) {
        // Focus comes first, since the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 是否装了包名为 packageName 的应用
     */
    public static boolean isInstallByread(String packageName) {
        try {
            // Flags are 0 because only existence matters; a missing package throws
            // NameNotFoundException.
            UIUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 清除 WebView 的所有 Cookie
     */
    public static void clearCookies() {
        // createInstance must precede CookieSyncManager.getInstance, which throws otherwise.
        CookieSyncManager.createInstance(UIUtils.getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 类名为 className 的界面是否在最前面
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task's top activity is compared, by its fully qualified class name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && className.equals(top.getClassName());
        }
        return false;
    }
}
