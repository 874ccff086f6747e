/*
 * Lists topics as full-width cover images and sends a tap to the matching screen. A single
 * LayoutParams computed from the screen width in the constructor sizes every row's cover. Each tap
 * first reports the click to the server through countTopicClick, then picks a destination from the
 * topic's show type and activity count.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.TopicBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.ui.activity.TopicTextActivity;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicListListViewAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private List<TopicBean> data;
	/**
	 * One instance shared by every row's cover; its height is screenWidth*8/27, e.g. 320 on a
	 * 1080-pixel-wide screen.
	 */
	private LinearLayout.LayoutParams topicCoverLayoutParams;
	
	public TopicListListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<TopicBean>();
		int screenWidth = CommonUtils.getScreenWidth(activity);
		topicCoverLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				screenWidth * 8 / 27);
	}
	
	/**
	 * Keeps the caller's list itself, so a later addData appends into that same list.
	 */
	public void refreshData(List<TopicBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public List<TopicBean> getData() {
		return this.data;
	}
	
	public void addData(List<TopicBean> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_topic_listview, null);
			viewHold = new ViewHold(convertView, topicCoverLayoutParams);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final TopicBean now = data.get(position);
		
		// Resets to the placeholder colour and image before loading, so a recycled row starts from
		// the placeholder instead of the previous topic's cover.
		viewHold.topicCoverImageView.setBackgroundResource(R.color.topic_list_item_nocontent_blue);
		viewHold.topicCoverImageView.setImageResource(R.drawable.topic_list_item_nocontent_bg);
		ImageLoaderHelper.displayImage(KeepImageUtils.keepSubjectCoverImageUrl(now
				.getCover()), viewHold.topicCoverImageView);
		viewHold.topicCoverImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						countTopicClick(now.getId());
						// Show type 1 leads to activities: no activities shows a toast, exactly
						// one opens the recommended activity when it is present, and any other
						// count opens the topic's activity list; every other show type opens the
						// image-and-text topic page.
						if (now.getShowtype() == 1) { // 活动列表页
							if (now.getActcount() == 0) {
								Toast.makeText(mActivity, "该专题暂无内容", Toast.LENGTH_SHORT).show();
							} else if(now.getActcount() == 1){
								if (now.getRecommend_act() != null)
									gotoActDetailActivity(now.getRecommend_act());
							}else{
								gotoTopicActActivity(now);
							}
						} else { // 专题页
							gotoTopicContentActivity(now);
						}
					}
				});

		return convertView;
	}
	
	static class ViewHold {
		public View view;
		public ImageView topicCoverImageView;

		ViewHold(View layout, LinearLayout.LayoutParams topicCoverLayoutParams) {
			this.view = layout;
			topicCoverImageView = (ImageView) view
					.findViewById(R.id.topic_imageView);
			topicCoverImageView.setLayoutParams(topicCoverLayoutParams);
		}
	}
	
	/**
	 * Sends the topic id and city encoding, plus session id and user id only when a user is logged
	 * in; nothing is done with a result here.
	 */
	private void countTopicClick(String topicId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("acttopicid", topicId));
		params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}
		WebUtils.AsynHttpConnect(2, AppConfig.COUNT_TOPIC_CLICK, params, BaseBean.class);
	}
	
	/**
	 * The ActBean travels as an Intent extra, so it must be Serializable or Parcelable; request
	 * code 1 matches the other navigation helpers.
	 */
	private void gotoActDetailActivity(ActBean actBean) {
		final Intent intent = new Intent(mActivity, ActDetailActivity.class);
		intent.putExtra("actBean", actBean);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Passes title, id and cover so the activity list page can show the topic without reloading it
	 * first.
	 */
	private void gotoTopicActActivity(TopicBean topicBean) {
		final Intent intent = new Intent(mActivity, TopicTextActivity.class);
		intent.putExtra("topicName", topicBean.getTitle());
		intent.putExtra("topicId", topicBean.getId());
		intent.putExtra("topicCover", topicBean.getCover());
		mActivity.startActivityForResult(intent, 1);
	}
	
	private void gotoTopicContentActivity(TopicBean topicBean) {
		Intent intent = new Intent(mActivity, TopicImageAndTextActivity.class);
		intent.putExtra("topicId", topicBean.getId());
		mActivity.startActivityForResult(intent, 1);
	}
	
}
