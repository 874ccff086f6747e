/*
 * Shows a list of strings in rows inflated from item_single_choice_listview, and reports a tapped
 * row to one listener. refreshData swaps in a new list and redraws; getView reuses rows through a
 * ViewHold stored as each row's tag.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of texts of which one is picked by a tap; the tap is handed to the listener with the
 * row's text and position.
 */
public class SingleChoiceListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Starts as an empty list, so getCount is 0 until refreshData.
	 */
	private List<String> data;

	public interface OnClickListener {
		void onClick(View v, String text, int position);
	}

	/**
	 * This default does nothing, so a tap before any listener is set is ignored.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v, String text, int position) {

		}
	};

	public SingleChoiceListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<String>();
	}

	/**
	 * Keeps the caller's list itself, so a later change to it needs another refreshData.
	 */
	public void refreshData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids say nothing about which text a row holds after a
		// refresh.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		// A row is inflated only when the list has none to recycle; a recycled row already carries
		// its ViewHold as tag, which saves the findViewById calls.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_single_choice_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();

		final String now = data.get(position);
		viewHold.textView.setText(now);
		// Set again on every bind, because a recycled row still holds the click handler of the
		// position it showed before; the onClickListener field is read at tap time, so a listener
		// set later also covers rows already shown.
		viewHold.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onClick(v, now, position);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's two views; the tap is taken on the LinearLayout, not on the TextView.
	 */
	static class ViewHold {
		public TextView textView;
		public LinearLayout layout;

		ViewHold(View view) {
			textView = (TextView) view.findViewById(R.id.textView);
			layout = (LinearLayout) view.findViewById(R.id.layout);
		}
	}
}
