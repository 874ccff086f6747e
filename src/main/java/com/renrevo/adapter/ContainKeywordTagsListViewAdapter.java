/*
 * Lists tags whose names contain a search keyword and reacts to a tap according to the hosting
 * activity. getView binds each ActTagBean name to a row; a tap checks whether mActivity is an
 * ActSearchActivity or an ActTagSearchActivity, records the keyword in that activity's search
 * history, then calls gotoTagActList or addActTag respectively. Any other host still shows the
 * rows, but taps do nothing.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActSearchActivity;
import com.renrevo.activity.ActTagSearchActivity;
import com.renrevo.jsonbean.ActTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含关键字标签ListView适配器,使用于搜索标签、对当前活动打标签ActTagSearchActivity和活动频道搜索ActSearchActivity
 * 
 * @ClassName: ContainKeywordTagsListViewAdapter
 */
public class ContainKeywordTagsListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ActTagBean> data;
	public ContainKeywordTagsListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<ActTagBean>();
	}

	public List<ActTagBean> getData() {
		return data;
	}
	
	public void refreshData(List<ActTagBean> data) {
		// Stores the caller's list itself, so changes the caller makes to it later appear on the
		// next redraw.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActTagBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		// Rows are inflated once and their ViewHold kept as the tag; recycled rows only rebind the
		// text and click listener.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_contain_keyword_tags_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final ActTagBean now = data.get(position);
		viewHold.containKeywordTagTextView.setText(now.getName());
		// The listener is replaced on every bind so a recycled row acts on its current tag, not
		// the one it showed before.
		viewHold.containKeywordTagLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyword = now.getName();
				if (mActivity instanceof ActSearchActivity) {	//在ActSearchActivity点击刷选活动
					ActSearchActivity actSearchActivity = (ActSearchActivity) mActivity;
					// The history entry is the tag name with "0" appended, the same form in both
					// branches, and it is recorded before the navigation or tagging call.
					actSearchActivity.refreshSearchHistory(keyword+"0");
					actSearchActivity.gotoTagActList(keyword);
				} else if (mActivity instanceof ActTagSearchActivity) { //在ActTagSearchActivity点击标签
					ActTagSearchActivity actTagSearchActivity = (ActTagSearchActivity) mActivity;
					actTagSearchActivity.refreshSearchHistory(keyword+"0");
					actTagSearchActivity.addActTag(keyword);
				}
				
			}
		});
		return convertView;
	}

	static class ViewHold {
		public View view;
		public TextView containKeywordTagTextView;
		public LinearLayout containKeywordTagLayout;

        ViewHold(View layout) {
			view = layout;
			containKeywordTagTextView = (TextView) view.findViewById(R.id.containKeywordTags_textView);
			containKeywordTagLayout = (LinearLayout) view.findViewById(R.id.containKeywordTags_linearLayout);
		}
	}
}
