package com.renrevo.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * TextView 工具类
 */
public class TextViewUtils {

    /**
     * 设置文字和左边的图标
     *
     * @param drawableId 图标资源 id，-1 表示不要图标
     */
    public static void setDrawableLeft(TextView textView, String text, int drawableId) {
        textView.setText(text);
        Drawable left = null;
        if (drawableId != -1) {
            left = UIUtils.getDrawable(drawableId);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        textView.setCompoundDrawables(left, null, null, null);
    }
}
