package com.renrevo.utils;

import android.widget.Toast;

/**
 * Toast 工具类，可以在任何线程调用
 */
public class ToastUtils {

    /**
     * 显示短 Toast
     */
    public static void TextToast(String text) {
        UIUtils.showToastSafe(text);
    }

    /**
     * 显示 Toast
     *
     * @param gravity  位置，如 Gravity.CENTER (17)
     * @param xOffset  横向偏移
     * @param yOffset  纵向偏移
     * @param duration Toast.LENGTH_SHORT (0) 或 Toast.LENGTH_LONG (1)
     */
    public static void TextToast(final String text, final int gravity, final int xOffset, final int yOffset,
                                 final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(UIUtils.getContext(), text, duration);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        };
        if (UIUtils.isRunInMainThread()) {
            show.run();
        } else {
            UIUtils.post(show);
        }
    }
}
