/*
 * Shows saved search-history entries, each either a keyword search or a tag search, and re-runs an
 * entry through the hosting activity when it is tapped. Each item's name stores its type as the
 * last character. getView strips that character for display, picks the word or tag TextView, and
 * on click re-records the entry with the same suffix through refreshSearchHistory before calling
 * the host's search action. Only ActSearchActivity and ActTagSearchActivity hosts get this
 * behavior; with any other activity, a tap does nothing and the clear button is never toggled.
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
import com.renrevo.data.history.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryListViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<SearchHistoryItem> data;

	public SearchHistoryListViewAdapter(Activity paramActivity) {
		mActivity = paramActivity;
		data = new ArrayList<SearchHistoryItem>();
	}

	public List<SearchHistoryItem> getData() {
		return data;
	}
	
	/**
	 * Besides swapping the list, this shows the host's clear-history button when the list has
	 * entries and hides it when the list is empty; addData and clearData do not update that
	 * button.
	 */
	public void refreshData(List<SearchHistoryItem> paramList) {
		data = paramList;
		notifyDataSetChanged();
		if (mActivity instanceof ActSearchActivity)
			((ActSearchActivity)mActivity).setClearSearchHistoryButton(data.size()==0?false:true);
		else if (mActivity instanceof ActTagSearchActivity)
			((ActTagSearchActivity)mActivity).setClearSearchHistoryButton(data.size()==0?false:true);
	}

	/**
	 * Appends to whatever list is currently held, so after refreshData this changes the caller's
	 * own list.
	 */
	public void addData(List<SearchHistoryItem> paramList) {
		data.addAll(paramList);
		notifyDataSetChanged();
	}
	
	public void addData(SearchHistoryItem item) {
		data.add(item);
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps in a new empty list instead of clearing the old one, so a list passed earlier to
	 * refreshData keeps its items.
	 */
	public void clearData() {
		data = new ArrayList<SearchHistoryItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchHistoryItem getItem(int index) {
		return data.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("InflateParams")
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHold viewHold;

		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_history_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();

			final SearchHistoryItem now = data.get(index);
		// Drops the one-character type suffix, so "coffee1" displays as "coffee"; the name must
		// contain at least one character, or substring throws.
		final String keyword = now.name.substring(0, now.name.length() - 1);

		// name String形式为 "string"+"0"或"1" 0代表标签搜索，1代表关键字搜索

		if (now.name.substring(now.name.length() - 1).equals("1")) {
			// Only a suffix of "1" counts as a keyword search; any other suffix, normally "0", is
			// shown as a tag. Both visibilities are set each time because rows are recycled.
			viewHold.searchHistoryTagTextView.setVisibility(View.GONE);
			viewHold.searchHistoryWordTextView.setVisibility(View.VISIBLE);
			// 按关键字搜索
			viewHold.searchHistoryWordTextView.setText(keyword);
			viewHold.searchHistoryLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mActivity instanceof ActSearchActivity) {
						ActSearchActivity mActSearchActivity = (ActSearchActivity)mActivity;
						// Adding "1" back rebuilds the stored form, such as "coffee1", so the
						// history entry is refreshed before the keyword search runs; the
						// tag-search host adds the keyword as a tag instead.
						mActSearchActivity.refreshSearchHistory(keyword + "1");
						mActSearchActivity.gotoActList(keyword);
					} else if (mActivity instanceof ActTagSearchActivity) {
						ActTagSearchActivity mActTagSearchActivity = (ActTagSearchActivity)mActivity;
						mActTagSearchActivity.refreshSearchHistory(keyword + "1");
						mActTagSearchActivity.addActTag(keyword);
					}
				}
			});
		} else {
			viewHold.searchHistoryWordTextView.setVisibility(View.GONE);
			viewHold.searchHistoryTagTextView.setVisibility(View.VISIBLE);
			viewHold.searchHistoryTagTextView.setText(keyword);
			viewHold.searchHistoryLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mActivity instanceof ActSearchActivity) {
						ActSearchActivity mActSearchActivity = (ActSearchActivity)mActivity;
						// The tag branch re-records the entry with "0"; on the keyword-search host
						// it opens the tag result list, and on the tag-search host it adds the
						// tag.
						mActSearchActivity.refreshSearchHistory(keyword + "0");
						// 按标签搜索
						mActSearchActivity.gotoTagActList(keyword);
					} else if (mActivity instanceof ActTagSearchActivity) {
						ActTagSearchActivity mActTagSearchActivity = (ActTagSearchActivity)mActivity;
						mActTagSearchActivity.refreshSearchHistory(keyword + "0");
						mActTagSearchActivity.addActTag(keyword);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the two text views and the clickable row layout, so a recycled row is rebound without
	 * new findViewById lookups.
	 */
	static class ViewHold {
		public TextView searchHistoryTagTextView;
		public TextView searchHistoryWordTextView;
		public LinearLayout searchHistoryLayout;
		public View view;

		ViewHold(View layout) {
			view = layout;
			searchHistoryWordTextView = (TextView) view.findViewById(R.id.searchHistoryWord_textView);
			searchHistoryTagTextView = (TextView) view.findViewById(R.id.searchHistoryTag_textView);
			searchHistoryLayout = (LinearLayout) view.findViewById(R.id.searchHistory_linearLayout);
		}
	}

}
