/*
 * Shows one custom non-cancelable progress dialog at a time. The dialog and its text view are held
 * in static fields, so later calls can replace its text or dismiss it.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;

/**
 * 自定义进度对话框 - DialogUtils控制类
 */
public class DialogUtils {
    static ProgressDialog dialog = null;

    public static void showProgressDialog(Activity activity) {
        showProgressDialog(activity, null);
    }

    public static ProgressDialog showProgressDialog(Activity activity,
                                                    String hit) {
        // Any earlier dialog is dismissed first so only the newest one stays on screen.
        closeAllDialog();
        dialog = new ProgressDialog(activity, R.style.dialog_no_border);
        dialog.setCancelable(false);
        dialog.show();
        // The layout is set after show(), once the dialog has built its own window content, so the
        // custom layout replaces that content.
        dialog.setContentView(R.layout.layout_frame_dialog);
        ImageView frameDialogImageView = (ImageView) dialog
                .findViewById(R.id.frame_dialog_imageview);
        frameDialogTextView = (TextView) dialog
                .findViewById(R.id.frame_dialog_textview);
        if (!TextUtils.isEmpty(hit)) {
            frameDialogTextView.setVisibility(View.VISIBLE);
            frameDialogTextView.setText(hit.trim());
        } else {
            frameDialogTextView.setVisibility(View.GONE);
        }
        frameDialogImageView.setImageResource(R.drawable.dialog_anima);
        // The cast holds only if dialog_anima is a frame animation drawable; otherwise this throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) frameDialogImageView
                .getDrawable();
        animation.start();
        return dialog;
    }

    /**
     * 关闭Dialog
     */

    public static void closeAllDialog() {
        if (dialog != null) {
            // The field is not cleared here, so setTextHint relies on isShowing to skip a
            // dismissed dialog.
            dialog.dismiss();
        }
    }

    /**
     * 修改缺省显示文字
     *
     * @param hit 显示文字
     */
    public static void setTextHint(String hit) {
        if (dialog != null && dialog.isShowing()) {
            frameDialogTextView.setVisibility(View.VISIBLE);
            frameDialogTextView.setText(hit);

        }
    }

    /**
     * 成员属性
     */
    private static TextView frameDialogTextView;
}
