/*
 * Binds each activity item of a topic into a BaseSimpleAdapter row (title, description, poster,
 * display time and address) and opens the activity's detail page when the row is tapped.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.utils.UIUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class TopicContentListListViewAdapter extends
		BaseSimpleAdapter<Activities.SubjectItem> {

	public TopicContentListListViewAdapter(Activity context, int layoutItemId,
			List<Activities.SubjectItem> datas) {
		super(context, layoutItemId, datas);
	}

	@Override
	public void convert(ViewHolder holder, final Activities.SubjectItem bean, int postion) {
		holder.setText(R.id.act_title_textView, bean.getTitle());
		holder.setText(R.id.act_brief_title, bean.getDescription());
		ImageView posterImageView = holder.getImageView(R.id.act_brief_poster);
		ImageLoaderHelper.displayActPoster(
				bean.getPoster(), posterImageView);
		holder.setText(R.id.act_brief_time,
				bean.getDisplayTime());
		holder.setText(R.id.act_brief_address, bean.getAddress());
		// Poster width is the screen width minus dip2px(20) and height keeps a 360:200 ratio; e.g.
		// a 1080-pixel screen with dip2px(20) giving 60 yields 1020 by 1020*200/360 = 566 after
		// integer division.
		int posterWidth = UIUtils.getSreenWidth(mContext) - UIUtils.dip2px(20);
		posterImageView.setLayoutParams(new LinearLayout.LayoutParams(posterWidth, posterWidth * 200 / 360));

		// The click listener is replaced on every bind so a recycled row opens its current item;
		// the detail page receives getOldId() under "actId".
		holder.getmConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActDetailActivity.class);
				intent.putExtra("actId", bean.getOldId());
				mContext.startActivity(intent);
			}
		});
	}

}
