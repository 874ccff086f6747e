/*
 * Fills a grid with the option names of one ActFilterMsg. The option at its current position is
 * marked in the main color and, when icon URLs exist, with its chosen icon. A tap only reports the
 * tapped position to the ActFilterPopupWindow; the adapter redraws when refreshData supplies a new
 * message.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.data.model.ActFilterMsg;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.view.ActFilterPopupWindow;

/** 用于展示筛选活动所设置的选项 */
public class ActFilterGridViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private ActFilterPopupWindow mPopupWindow;
	private ActFilterMsg mActFilterMsg;//筛选信息

	public ActFilterGridViewAdapter(Activity activity,
			ActFilterPopupWindow  popupWindow, ActFilterMsg actFilterMsg) {
		mActivity = activity;
		mPopupWindow = popupWindow;
		mActFilterMsg = actFilterMsg;
	}

	/** 刷新数据 */
	public void refreshData(ActFilterMsg actFilterMsg) {
		mActFilterMsg = actFilterMsg;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The name list sets the count; the icon lists are read at the same position.
		return mActFilterMsg.getNameList().size();
	}

	@Override
	public String getItem(int index) {
		return mActFilterMsg.getNameList().get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_filter_type_gridview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		
		// Reset on each bind, since a recycled cell may still hold another option's icon or color.
		viewHold.filterImageView.setVisibility(View.GONE);

		viewHold.filterTextView.setText(mActFilterMsg.getNameList()
				.get(position));
		viewHold.filterTextView.setTextColor(mActivity.getResources()
				.getColor(R.color.our_gray));
		// 默认是没有被选中的
		viewHold.filterLayout.setSelected(false);
		
		// An icon shows only when icons are enabled and both the normal and the chosen URL at this
		// position are non-null and non-empty; otherwise the cell shows text alone.
		if (mActFilterMsg.isIncludeIcon()
				&& mActFilterMsg.getIconUrlList() != null
				&& mActFilterMsg.getIconUrlList().get(position) != null
				&& mActFilterMsg.getIconUrlList().get(position).length() != 0
				&& mActFilterMsg.getIconChosenUrlList() != null
				&& mActFilterMsg.getIconChosenUrlList().get(position) != null
				&& mActFilterMsg.getIconChosenUrlList().get(position).length() != 0) {// 有图标存在
			viewHold.filterImageView.setVisibility(View.VISIBLE);
			// getPosition marks the selected option: with position 2 selected, cell 2 loads the
			// chosen icon and the other cells load the normal one.
			if (mActFilterMsg.getPosition() == position) {
				ImageLoaderHelper.displayImage(mActFilterMsg
						.getIconChosenUrlList().get(position),
						viewHold.filterImageView);
			} else {
				ImageLoaderHelper.displayImage(mActFilterMsg.getIconUrlList()
						.get(position), viewHold.filterImageView);
			}
		}
		
		// 若是选中的话
		if (mActFilterMsg.getPosition() == position) {
			viewHold.filterTextView.setTextColor(mActivity.getResources()
					.getColor(R.color.our_main_color));
		}

		// The popup decides what selecting means; this adapter changes none of its own state on a
		// tap.
		viewHold.filterLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//通知PopupWindow哪一项被点击
				mPopupWindow.selectItem(position);				
			}
		});

		return convertView;
	}

	static class ViewHold {
		public View view;
		public TextView filterTextView;
		public LinearLayout filterLayout;
		public ImageView filterImageView;

		ViewHold(View layout) {
			view = layout;

			filterTextView = (TextView) view
					.findViewById(R.id.filterType_textView);
			filterLayout = (LinearLayout) view
					.findViewById(R.id.filterType_linearLayout);
			filterImageView = (ImageView) view
					.findViewById(R.id.filterType_imageView);
		}
	}
}
