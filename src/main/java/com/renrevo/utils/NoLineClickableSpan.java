package com.renrevo.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 没有下划线的可点击文字，点击交给 IOnNoLineTextClick
 */
public class NoLineClickableSpan extends ClickableSpan {

    private IOnNoLineTextClick mOnNoLineTextClick;

    public interface IOnNoLineTextClick {
        void onClick();
    }

    public void setOnNoLineTextClick(IOnNoLineTextClick onNoLineTextClick) {
        mOnNoLineTextClick = onNoLineTextClick;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (mOnNoLineTextClick != null) {
            mOnNoLineTextClick.onClick();
        }
    }
}
