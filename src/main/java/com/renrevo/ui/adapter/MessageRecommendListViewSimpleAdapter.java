/*
 * Binds each Strategy item of the message recommend list: its title goes into a text view, and its
 * cover goes into an image that is tinted by a colour filter, loaded through ImageLoaderHelper
 * after KeepImageUtils rewrites the cover URL, and resized to a 2:1 banner.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.renrevo.R;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api.Strategy;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.UIUtils;

import java.util.List;

/**
 * 消息—推荐区域Adapter
 */
public class MessageRecommendListViewSimpleAdapter extends
		BaseSimpleAdapter<Strategy> {

	public MessageRecommendListViewSimpleAdapter(Activity context, int layoutItemt, List datas) {
		super(context, layoutItemt, datas);
	}

	@Override
	public void convert(ViewHolder holder, final Strategy bean, final int position) {
		holder.setText(R.id.recommend_title, bean.getTitle());
		ImageView imageView= holder.getImageView(R.id.recomment_imageView);
		imageView.setColorFilter(Color.parseColor("#30000000"));
		ImageLoaderHelper.displayActPoster(KeepImageUtils.keepEatBigImageUrl(bean.getCoverUrl()),
				imageView);
		// Width is the screen width minus dip2px(20), and height is half of that; if dip2px(20)
		// gave 60 on a 1080-pixel-wide screen, the image would be 1020 by 510.
		int indexBannerWidth = UIUtils.getSreenWidth(mContext) - UIUtils.dip2px(20);
		int indexBannerHeight = indexBannerWidth/2;
		imageView.setLayoutParams(new LayoutParams(
				indexBannerWidth, indexBannerHeight));
	}
}
