/*
 * Shows school names in rows inflated from item_single_choice_listview and hands a tapped row's
 * bean to one listener. refreshData swaps the list and redraws; getView reuses rows through a
 * ViewHold kept as each row's tag.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of schools of which one is picked by a tap; the listener gets the tapped bean itself,
 * so a filtered list needs no mapping back to the full one.
 */
public class SingleChoiceListViewNewAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Empty until the first refreshData, so the list starts with no rows.
	 */
	private List<SchoolBean> data;

	public interface OnClickListener {
		void onClick(SchoolBean bean);
	}

	/**
	 * This default does nothing, so a tap before any listener is set is ignored.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(SchoolBean bean) {

		}
	};

	public SingleChoiceListViewNewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<SchoolBean>();
	}

	/**
	 * Keeps the caller's list itself, so the caller must refresh again after changing it.
	 */
	public void refreshData(List<SchoolBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		// Replaces the do-nothing default; the field is read at tap time, so rows already on
		// screen use the new listener too.
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SchoolBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a row's id changes whenever the list is refreshed in another
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		// Inflates only when there is no recycled row; a recycled row already holds its ViewHold
		// as tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_single_choice_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();

		// Final so the click handler below hands over the very bean this row was bound to.
		final SchoolBean bean = data.get(position);
		viewHold.textView.setText(bean.getName());
		// Reset on every bind, since a recycled row still carries the handler and bean of its
		// earlier position.
		viewHold.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onClick(bean);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's TextView and the LinearLayout that takes the tap.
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
