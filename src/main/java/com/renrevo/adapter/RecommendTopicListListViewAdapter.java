/*
 * Lists topic titles and opens one of two topic screens when a title is tapped. refreshData
 * replaces the list, and getView binds each row, reusing recycled rows through a ViewHold stored
 * as the view tag. Topics with showtype 1 open TopicActActivity and all others open
 * TopicContentActivity, and both receive the same topicName and topicId extras.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.TopicActActivity;
import com.renrevo.activity.TopicContentActivity;
import com.renrevo.jsonbean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicListListViewAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private List<TopicBean> data;

	public RecommendTopicListListViewAdapter(Activity paramActivity) {
		mActivity = paramActivity;
		data = new ArrayList<TopicBean>();
	}
	
	/**
	 * Stores the caller's list reference, not a copy, and notifies the list so visible rows
	 * rebind.
	 */
	public void refreshData(List<TopicBean> paramList) {
		data = paramList;
		notifyDataSetChanged();
	}

	public List<TopicBean> getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TopicBean getItem(int index) {
		return data.get(index);
	}

	/**
	 * The position doubles as the id, so ids are not stable across refreshData calls.
	 */
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("InflateParams")
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Only a brand-new row is inflated and tagged with its ViewHold; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_recommend_topic_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();
		
		final TopicBean now = data.get(index);
		
		viewHold.titleTextView.setText(now.getTitle());
		
		// The listener is reset on every bind, so a recycled row always opens the topic it
		// currently shows, not the one it showed before.
		viewHold.titleTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a showtype of exactly 1 goes to the topic-act list; any other value, such
				// as 0, opens the topic content page.
				if (now.getShowtype()==1) {
	                // 把话题id和名称传入TopicActActivity,同时跳入该页面
					Intent i = new Intent(mActivity, TopicActActivity.class);
					i.putExtra("topicName", now.getTitle());
					i.putExtra("topicId", now.getId());
	                mActivity.startActivityForResult(i, 1);
				} else {
					Intent i = new Intent(mActivity, TopicContentActivity.class);
					i.putExtra("topicName", now.getTitle());
					i.putExtra("topicId", now.getId());
	                mActivity.startActivityForResult(i, 1);
				}
			}
		});

		return convertView;
	}

	static class ViewHold {
		public TextView titleTextView;
		public View view;

		ViewHold(View layout) {
			view = layout;
			titleTextView = (TextView) view.findViewById(R.id.title_textView);
		}
	}

}
