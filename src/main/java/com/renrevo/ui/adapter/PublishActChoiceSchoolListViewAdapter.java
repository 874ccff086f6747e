/*
 * Shows schools in a list where at most one can be chosen, marked with a checkbox. The chosen item
 * is tracked in chooseBean, while each SchoolBean also carries its own choosen flag. refreshData
 * and getView keep the two in step so that only the bean matching chooseBean stays flagged. A row
 * or checkbox tap toggles the bean, redraws, then reports it to the listener set through
 * setOnClickListener.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public class PublishActChoiceSchoolListViewAdapter extends BaseAdapter {

	private SchoolBean chooseBean;
	private List<SchoolBean> data;
	private Activity mActivity;

	public PublishActChoiceSchoolListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<SchoolBean>();
	}

	public void refreshData(List<SchoolBean> data) {
		this.data = data;
		// Keeps only the first flagged bean: flags [false, true, true] become [false, true,
		// false], and chooseBean is the second bean.
		boolean getFristChoose = false;
		for (SchoolBean bean : data) {
			if (!getFristChoose && bean.isChoosen()) {
				getFristChoose = true;
				chooseBean = bean;
			} else
				bean.setIsChoosen(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * A do-nothing default listener, so the click handlers can call it without a null check.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(SchoolBean bean) {

		}
	};

	public interface OnClickListener {
		public void onClick(SchoolBean bean);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_multiple_choice_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();

		final SchoolBean bean = data.get(position);
		// Schools whose encoding ends in "000" are shown as a same-city entry, with the name in
		// brackets after the prefix.
		if (data.get(position).getEncoding().endsWith("000"))
			viewHold.textView.setText("同城（" + data.get(position).getName() + "）");
		else
			viewHold.textView.setText(data.get(position).getName());

		// If nothing is chosen yet, the first flagged bean drawn becomes the choice.
		if (chooseBean == null && bean.isChoosen()) {
			viewHold.checkBox.setChecked(true);
			data.get(position).setIsChoosen(true);
			chooseBean = bean;
		}

		// Matches by id, not by reference; every other row is unchecked and its flag cleared, so
		// only one bean stays flagged.
		if (chooseBean != null && bean.getId().equals(chooseBean.getId())) {
			viewHold.checkBox.setChecked(true);
		} else {
			viewHold.checkBox.setChecked(false);
			data.get(position).setIsChoosen(false);
		}

		viewHold.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the chosen row unchooses it and leaves nothing chosen. Tapping another
				// row makes it the choice, and the redraw clears the previous row's flag through
				// the id check above.
				bean.setIsChoosen(!bean.isChoosen());
				if (bean.isChoosen())
					chooseBean = bean;
				else
					chooseBean = null;

				notifyDataSetChanged();
				onClickListener.onClick(bean);
			}
		});
		// Uses the same toggle as the row. The redraw then sets the box's checked state from
		// chooseBean, whatever state the click left it in.
		viewHold.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setIsChoosen(!bean.isChoosen());
				if (bean.isChoosen())
					chooseBean = bean;
				else
					chooseBean = null;

				notifyDataSetChanged();
				onClickListener.onClick(bean);
			}
		});

		return convertView;
	}

	static class ViewHold {
		public View view;
		public TextView textView;
		public LinearLayout layout;
		public CheckBox checkBox;

		ViewHold(View view) {

			this.view = view;
			textView = (TextView) view.findViewById(R.id.textView);
			layout = (LinearLayout) view.findViewById(R.id.layout);
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		}
	}

	public SchoolBean getSchoolChosen() {
		return chooseBean;
	}

	/**
	 * Clears only the reference; the beans' flags are left as they are until the next redraw
	 * clears them.
	 */
	public void clearSchoolChosen() {
		chooseBean = null;
	}
}
