/*
 * Lists topic titles and opens the matching topic screen when a title is tapped. Rows are recycled
 * through a holder kept in the view tag, and the click listener is rebound on each getView so that
 * it captures the current row's bean. The showtype value picks the target screen.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.TopicBean;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.ui.activity.TopicTextActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicListListViewAdapter extends BaseAdapter{
	// 所在的activity对象
	private Activity mActivity;
	// 列表当前显示数据
	private List<TopicBean> data = null;
	/**
	 * 构造函数
	 */
	public RecommendTopicListListViewAdapter(Activity activity) {
		this.mActivity = activity;
		this.data = new ArrayList<TopicBean>();
	}
	/**
	 * 刷新列表数据
	 */
	public void refreshData(List<TopicBean> list) {
		// Keeps the given list by reference. A null list would make getCount fail, so callers pass
		// an empty list instead.
		this.data = list;
		this.notifyDataSetChanged();
	}
	/**
	 * 获取列表数据
	 */
	public List<TopicBean> getData(){
		return data;
	}
	/**
	 * 返回列表当前长度
	 */
	@Override
	public int getCount() {
		return data.size();
	}
	/**
	 * 按位置返回数据
	 */
	@Override
	public TopicBean getItem(int position) {
		return data.get(position);
	}
	/**
	 * 按位置返回item ID
	 */
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so ids are not stable across a data refresh.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicBean now = data.get(position);
		ViewHold viewHold;
		// Only a new row is inflated and gets a holder. A recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_recommend_topic_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.titleTextView.setText(now.getTitle());
		// The listener is replaced on every bind; keeping the old one would open the topic that
		// the recycled row showed before.
		viewHold.titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A showtype of 1 opens the text-only topic screen with title and id. Any other
				// value opens the image-and-text screen with only the id.
				if (now.getShowtype() == 1) {
					Intent intent = new Intent(mActivity, TopicTextActivity.class);
					intent.putExtra("topicName",now.getTitle());
					intent.putExtra("topicId",now.getId());
					mActivity.startActivityForResult(intent, 1);
				} else{
					Intent intent = new Intent(mActivity, TopicImageAndTextActivity.class);
					intent.putExtra("topicId", now.getId());
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});
		return convertView;
	}
	static class ViewHold {
		public View view;
		public TextView titleTextView;
		ViewHold(View view) {
			this.view = view;
			titleTextView = (TextView) view.findViewById(R.id.title_textView);
		}
	}
}
