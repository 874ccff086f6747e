/*
 * Grid adapter for one page of the emoji panel: each item string is looked up as a drawable name
 * when its cell is shown, so the list alone decides what appears.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renrevo.R;

import java.util.List;

/**
 * 表情面板一页的表情格子：每项是一个表情的名字（如 "emoji_1"，最后一项 "delete_expression" 是删除键），
 * 显示同名的 drawable。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private Activity mActivity;

    public ExpressionAdapter(Activity activity, List<String> objects) {
        super(activity, R.layout.item_expression_gridview, objects);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is; only its image is reset below.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_expression_gridview, parent, false);
        }
        ImageView expressionImageView = (ImageView) convertView.findViewById(R.id.expression_imageView);
        // 名字就是 drawable 的名字
        int resId = mActivity.getResources().getIdentifier(getItem(position), "drawable", mActivity.getPackageName());
        expressionImageView.setImageResource(resId);
        return convertView;
    }

}
