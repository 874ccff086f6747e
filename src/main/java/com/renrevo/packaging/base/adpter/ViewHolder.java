/*
 * Row holder for list adapters: get either inflates a new row and tags it with a fresh holder, or
 * pulls the holder back out of a recycled row's tag. getView then finds each child once per row
 * and serves it from the SparseArray afterwards, and the setters return this so calls can chain.
 */
package com.renrevo.packaging.base.adpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的 ViewHolder：一行布局的 View 按 id 缓存，行 View 的 tag 就是它
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个 ViewHolder：convertView 为空时新建一行，否则复用它的 holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int position, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The cast holds only for rows made by this class; a row with another kind of tag throws
        // ClassCastException, and position plays no part in the result.
        return (ViewHolder) convertView.getTag();
    }

    public View getmConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的 id 获取控件，找过一次后缓存
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A miss is cached as null too, so an id absent from the row is searched again on each
            // call.
            mViews.put(viewId, view);
        }
        return view;
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    /**
     * 为 TextView 设置文字
     */
    public ViewHolder setText(int viewId, String text) {
        getTextView(viewId).setText(text);
        return this;
    }

    /**
     * 为 ImageView 设置图片资源
     */
    public ViewHolder setImageView(int viewId, int drawableId) {
        getImageView(viewId).setImageResource(drawableId);
        return this;
    }
}
