/*
 * Lists topics as cover images whose height is fixed once at construction from the screen width,
 * and routes a tap on a cover by the topic's kind. Every tap first reports the click to the
 * server. A topic with showtype 1 then shows a toast when it has no activities, opens its
 * recommended activity when it has exactly one, and opens the topic activity list otherwise. Any
 * other showtype opens the article topic page. Rows are recycled through a ViewHold kept in the
 * view's tag, and the data changes through refreshData, which replaces it, or addData, which
 * appends to it.
 */
package com.renrevo.adapter;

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
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.TopicActActivity;
import com.renrevo.activity.TopicContentActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.TopicBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicListListViewAdapter extends BaseAdapter {

	final private Activity mActivity;
	private List<TopicBean> data;
	/**
	 * A single LayoutParams instance is applied to every row's cover, so all covers share one
	 * size.
	 */
	private LinearLayout.LayoutParams topicCoverLayoutParams;

	public TopicListListViewAdapter(Activity activity) {
		this.mActivity = activity;
		this.data = new ArrayList<TopicBean>();
		// Cover height is 8/27 of the screen width with integer division; for example, 1080 gives
		// 320. This is half the 16/27 ratio used for topic content covers.
		int height = CommonUtils.getScreenWidth(mActivity) * 8 / 27;
		this.topicCoverLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
	}

	public void refreshData(List<TopicBean> newList) {
		data = newList;
		notifyDataSetChanged();
	}

	public List<TopicBean> getData() {
		return data;
	}

	/**
	 * Appends to whatever list is current, which after refreshData is the caller's own list.
	 */
	public void addData(List<TopicBean> addedList) {
		this.data.addAll(addedList);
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
		// Resets the placeholder background and image before loading, so a recycled row does not
		// keep the previous topic's cover while the new one loads.
		viewHold.topicCoverImageView
				.setBackgroundResource(R.color.topic_list_item_nocontent_blue);
		viewHold.topicCoverImageView
				.setImageResource(R.drawable.topic_list_item_nocontent_bg);
		/** 设置专题封面 */
		ImageLoaderHelper.displayImage(
				KeepImageUtils.keepSubjectCoverImageUrl(now.getCover()),
				viewHold.topicCoverImageView);
		// The listener is rebound on every call so that it captures the topic now at this
		// position.
		viewHold.topicCoverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countTopicClick(now.getId());
				if (now.getShowtype() == 1) {/** 活动 */
					// With exactly one activity, the tap opens it directly only if recommend_act
					// is present; otherwise the tap does nothing beyond counting the click.
					if (now.getActcount() == 0) {/** 内容为0 */
						Toast.makeText(mActivity, "该专题暂无内容",
								Toast.LENGTH_SHORT).show();
					} else if (now.getActcount() == 1) {/** 跳转到活动详情页面 */
						if (now.getRecommend_act() != null) {
							gotoActDetailActivity(now.getRecommend_act());
						}
					} else {/** 跳转到专题活动页面 */
						gotoTopicActActivity(now);
					}
				} else {/** 文章 */
					gotoTopicContentActivity(now);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends the topic id and current city tag, adding the session id and user id only when logged
	 * in, through WebUtils.AsynHttpConnect; nothing here reads a result.
	 */
	private void countTopicClick(String topicId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("acttopicid", topicId));
		parameters.add(new BasicNameValuePair("citytag", AppSetting
				.getCityEncoding()));
		if (UserInfo.isLogin) {
			parameters.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			parameters.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		WebUtils.AsynHttpConnect(2, "http://www.app.example/foo/api/v1/acttopic/addandroidclickcount/", parameters,
				BaseBean.class);
	}

	static class ViewHold {
		public View view;
		public ImageView topicCoverImageView;

		ViewHold(View view, LinearLayout.LayoutParams params) {
			this.view = view;
			topicCoverImageView = (ImageView) view
					.findViewById(R.id.topic_imageView);
			// Applies the shared cover size once, when the row is first inflated; recycled rows
			// keep it.
			topicCoverImageView.setLayoutParams(params);
		}
	}

	/**
	 * 跳转到活动详情页面
	 */
	private void gotoActDetailActivity(ActBean actBean) {
		Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
		// Passes the whole ActBean as an extra, unlike the topic pages, which receive separate id,
		// name and cover values.
		intent.putExtra("act", actBean);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * 跳转到活动专题页面
	 */
	private void gotoTopicActActivity(TopicBean topicBean) {
		Intent intent = new Intent(mActivity, TopicActActivity.class);
		intent.putExtra("topicName", topicBean.getTitle());
		intent.putExtra("topicId", topicBean.getId());
		intent.putExtra("topicCover", topicBean.getCover());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * 跳转到文章专题页面
	 */
	private void gotoTopicContentActivity(TopicBean topicBean) {
		// Unlike the activity topic page, this page receives no cover.
		Intent intent = new Intent(mActivity, TopicContentActivity.class);
		intent.putExtra("topicName", topicBean.getTitle());
		intent.putExtra("topicId", topicBean.getId());
		mActivity.startActivityForResult(intent, 1);
	}
}
