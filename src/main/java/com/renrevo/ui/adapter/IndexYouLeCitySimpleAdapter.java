/*
 * Shows up to five home-page items, each as an animated network image loaded from the item's cover
 * URL. Tapping an image opens ActDetailActivity for that item. Each image's height is set from the
 * screen width so its aspect ratio stays 792:300.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renrevo.R;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.proto.Others;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.view.GifImageNetView;
import com.renrevo.utils.UIUtils;

import java.util.List;

/**
 * <p>
 * 悠乐城
 */
public class IndexYouLeCitySimpleAdapter extends BaseSimpleAdapter<Others.HomeDataItem> {

    public IndexYouLeCitySimpleAdapter(Activity context, int layoutItemt, List datas) {
        super(context, layoutItemt, datas);
    }

    @Override
    public int getCount() {
        // Caps the list at five items; shorter lists show all their items.
        return mDatas.size() < 5 ? mDatas.size() : 5;
    }

    @Override
    public void convert(ViewHolder holder, final Others.HomeDataItem bean, int position) {
        GifImageNetView imageView = (GifImageNetView) holder.getView(R.id.youLeCity_gifImageVIew);
        imageView.setImageViewUrl(bean.getCoverUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActDetailActivity.class);
                // The activity is identified by the item's old id.
                intent.putExtra("actId", bean.getOldId());
                mContext.startActivity(intent);
            }
        });
        ViewGroup.MarginLayoutParams youLeCityContainerMargin = (ViewGroup.MarginLayoutParams) holder.getView(R.id.youLeCityItem_container).getLayoutParams();
        // The space available is the screen width minus the container's left and right margins.
        int youLeCityTitleWidth = UIUtils.getSreenWidth(mContext) - youLeCityContainerMargin.leftMargin - youLeCityContainerMargin.rightMargin;
        ViewGroup.LayoutParams youLeLayoutParams = imageView.getLayoutParams();
        // Keeps a 300:792 height-to-width ratio. Example: an available width of 1080 gives
        // 300/792*1080 ≈ 409.09, truncated to 409.
        youLeLayoutParams.height = (int) (300 / 792d * youLeCityTitleWidth);
        imageView.setLayoutParams(youLeLayoutParams);
    }


}
