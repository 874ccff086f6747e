/*
 * Lists tag names that contain a search keyword, one tag per row. Tapping a row depends on the
 * host activity: in ActSearchActivity the tag is saved to search history and its activity list
 * opens, and in ActTagSearchActivity it is saved to history and added as a tag. With any other
 * host the tap does nothing. refreshData swaps in the caller's list and redraws.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActTagBean;
import com.renrevo.ui.activity.ActSearchActivity;
import com.renrevo.ui.activity.ActTagSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ContainKeywordTagsListViewAdapter extends BaseAdapter{

	/**
	 * Empty until refreshData is called, so the list view can be bound straight away.
	 */
	private List<ActTagBean> data;
	private Activity mActivity;
	
	public ContainKeywordTagsListViewAdapter(Activity activity) {
		this.mActivity = activity;
		data = new ArrayList<ActTagBean>();
	}
	
	public List<ActTagBean> getData() {
		return data;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void refreshData(List<ActTagBean> data) {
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_contain_keyword_tags_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		}
		else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final ActTagBean now = data.get(position);
		
		viewHold.containKeywordTagTextView.setText(now.getName());
	    
		// Set on every bind so that a recycled row acts on its current tag, not on an earlier one.
		viewHold.containKeywordTagLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = now.getName();
				// The adapter takes a plain Activity, so the host type is checked at click time to
				// pick the action.
				if (mActivity instanceof ActSearchActivity) {
					ActSearchActivity actSearchActivity = (ActSearchActivity) mActivity;
					// The history entry is the tag name with "0" appended; both branches store it
					// in the same form.
					actSearchActivity.refreshSearchHistory(keyword + "0"); 
					actSearchActivity.gotoTagActList(keyword, true);
				}
				else if (mActivity instanceof ActTagSearchActivity) {
					ActTagSearchActivity actTagSearchActivity = (ActTagSearchActivity) mActivity;
					actTagSearchActivity.refreshSearchHistory(keyword + "0"); 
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

		ViewHold(View view) {
			this.view = view;
			
			containKeywordTagTextView = (TextView) this.view.findViewById(R.id.containKeywordTags_textView);
			containKeywordTagLayout = (LinearLayout) this.view.findViewById(R.id.containKeywordTags_linearLayout);
		}
	}
}
