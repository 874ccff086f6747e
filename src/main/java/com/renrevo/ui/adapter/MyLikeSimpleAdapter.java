/*
 * Binds each ActivityListItem in the liked list, setting its title, address, display time and a
 * tinted poster, and makes the whole row open that activity's detail screen. A row tap goes
 * through gotoActDetailActivity, which records an analytics event through UmengStat before
 * starting ActDetailActivity.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.renrevo.R;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities.ActivityListItem;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.utils.UmengStat;

import java.util.List;

public class MyLikeSimpleAdapter extends BaseSimpleAdapter<ActivityListItem> {

	public MyLikeSimpleAdapter(Activity context, int layoutItemt,
			List<ActivityListItem> datas) {
		super(context, layoutItemt, datas);
	}

	@Override
	public void convert(ViewHolder holder, final ActivityListItem bean,
			final int position) {
		holder.setText(R.id.act_title_textView, bean.getTitle());
		holder.setText(R.id.act_address_textView, bean.getAddress());
		holder.setText(R.id.act_time_textView, bean.getDisplayTime());
		ImageView postImageView = holder.getImageView(R.id.act_poster_imageview);
		postImageView.setColorFilter(Color.parseColor("#60000000"));
		ImageLoaderHelper.displayActPoster(bean.getPoster(), postImageView);
		// The listener is replaced on each bind so a recycled row opens the item it now shows,
		// keyed by that item's old id.
		holder.getmConvertView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActDetailActivity(bean.getOldId());
			}
		});
	}

	/**
	 * 跳转至活动详情
	 * 
	 * @param actOldId
	 */
	private void gotoActDetailActivity(String actOldId) {
		Intent intent = new Intent(mContext, ActDetailActivity.class);
		intent.putExtra("actId", actOldId);

		// The event is recorded with key "from" and value "liked" before the detail screen starts;
		// request code 1 is the code the calling activity will get back in its result callback.
		UmengStat.onMapEvent(mContext, "goto_act_from", "from", "liked");
		mContext.startActivityForResult(intent, 1);
	}
}
