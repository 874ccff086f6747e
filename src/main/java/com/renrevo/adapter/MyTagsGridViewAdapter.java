/*
 * Shows the user's tags as square tiles in a three-column grid, each a third of the screen wide,
 * and tracks which tiles are chosen. Every tile's chosen state lives in chooseOrNot, a boolean
 * list kept index-aligned with data by refreshData and addData. In find mode a tap opens
 * TagActListActivity for that tag's name. In edit mode a tap toggles the tile's chosen state and
 * restyles it on the spot. getChosenTags then joins the chosen names with commas.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.TagActListActivity;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.TagsBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.view.MyTagSubscribeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 类描述：我的标签的gridview
 * 
 */
public class MyTagsGridViewAdapter extends BaseAdapter {

	/**
	 * The click listener reads this field when the click happens, so a mode change affects taps at
	 * once. The check-mark visibility only follows it on the next getView, because
	 * setEditFindTagMode does not notify.
	 */
	public boolean tagListenerMode = FIND_MODE;
	public static final boolean EDIT_MODE = true;
	public static final boolean FIND_MODE = false;
	private List<TagsBean> data; // 数据源
	private Activity mActivity;
	private MyTagSubscribeView mMyTagSubscribeView;
	/**
	 * Entry i is the chosen state of data.get(i), so both lists must keep the same length or
	 * getView's get(position) throws.
	 */
	private List<Boolean> chooseOrNot;

	/**
	 * Tiles whose tag has no image get one of these three backgrounds at random, picked again on
	 * each bind.
	 */
	private static final int[] DEDAULT_TAG_IMAGE_BG = {
			R.drawable.tag_default_blue_bg, R.drawable.tag_default_gold_bg,
			R.drawable.tag_default_orange_bg };

	public MyTagsGridViewAdapter(Activity activity,
			MyTagSubscribeView myTagSubscribeView) {
		this.mActivity = activity;
		this.mMyTagSubscribeView = myTagSubscribeView;
		data = new ArrayList<TagsBean>();
		chooseOrNot = new ArrayList<Boolean>();
	}

	/**
	 * Stores the given list itself and resets every choice to false; setNoContentBg receives true
	 * only when the list is non-empty.
	 */
	public void refreshData(List<TagsBean> data) {
		this.data = data;
		// 选中状态与新的数据源一一对应
		chooseOrNot.clear();
		for (int i = 0; i < data.size(); i++) {
			chooseOrNot.add(false);
		}
		notifyDataSetChanged();
		mMyTagSubscribeView.setNoContentBg(data.size() == 0 ? false : true);
	}

	public List<TagsBean> getData() {
		return data;
	}

	/**
	 * Appends false for each new item, so choices made on existing items survive loading more.
	 */
	public void addData(List<TagsBean> more) {
		data.addAll(more);
		for (int i = 0; i < more.size(); i++) {
			chooseOrNot.add(false);
		}
		notifyDataSetChanged();
		mMyTagSubscribeView.setNoContentBg(data.size() == 0 ? false : true);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh for the check marks to show
	 * or hide.
	 */
	public void setEditFindTagMode(boolean isEditMode) {
		tagListenerMode = isEditMode;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TagsBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_choose_tags_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final TagsBean now = data.get(position);
		// The choice for this position is kept across redraws in edit mode, and the look applied
		// below follows it. Find mode clears it.
		if (tagListenerMode == FIND_MODE) {
			chooseOrNot.set(position, false);
		}

		int tagWidth = 0;
		int tagHeight = 0;
		WindowManager wm = mActivity.getWindowManager();
		// With a 1080 px wide display, (1080 - 10) / 3 = 356 px, so each tile is 356 x 356 px.
		tagWidth = (wm.getDefaultDisplay().getWidth() - 10) / 3;
		tagHeight = tagWidth;
		// 设置tag标签背景图
		if (!now.getFigureurl().equals(
				"http://images.example/noorgfigure")) {
			// 标签背景图存在url，直接显示背景图
			ImageLoaderHelper.displayImage(
					KeepImageUtils.keepTagImageUrl(now.getFigureurl()),
					viewHold.tagImageView);
			// 隐藏标签名字
			viewHold.tagImageTextView.setVisibility(View.GONE);
		} else {
			// 没有背景图，随机分配默认背景图
			Random random = new Random();
			viewHold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[random
					.nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
			// 显示标签名字,
			viewHold.tagImageTextView.setVisibility(View.VISIBLE);
			// Shows at most the first four characters of the name: "Photography" becomes "Phot",
			// and "Art" stays "Art".
			viewHold.tagImageTextView.setText(now.getName().subSequence(0,
					getMinInt(4, now.getName().length())));
			viewHold.tagImageTextView.setLayoutParams(new RelativeLayout.LayoutParams(
					tagWidth, tagHeight));
			viewHold.tagImageTextView.setGravity(Gravity.CENTER);

		}
		// 设置tag标签大小
		viewHold.tagImageView.setLayoutParams(new LinearLayout.LayoutParams(
				tagWidth, tagHeight));

		// The click target is taller than the image by 50 dp, converted to pixels for this screen.
		viewHold.tagClickImageView
				.setLayoutParams(new RelativeLayout.LayoutParams(tagWidth,
						tagHeight + CommonUtils.dip2px(mActivity, 50)));

		// 设置tag标签名字
		viewHold.tagNameTextView.setText(now.getName());
		// 设置tag标签爱好
		viewHold.interesTextView.setText((CharSequence) now.getType_list().get(0));

		// 设置选中或未选中状态
		if (chooseOrNot.get(position)) {
			setChosenTag(position, viewHold);
		} else {
			setUnchosenTag(position, viewHold);
		}

		if (tagListenerMode == FIND_MODE) {
			viewHold.chooseImageView.setVisibility(View.GONE);
		} else {
			viewHold.chooseImageView.setVisibility(View.VISIBLE);
		}

		// A final copy of the holder so the anonymous listener can restyle this row.
		final ViewHold hold = viewHold;

		// 单击整个tag，进入此标签的活动列表
		viewHold.tagClickImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tagListenerMode == FIND_MODE) {
					Intent intent = new Intent(mActivity,
							TagActListActivity.class);
					intent.putExtra("keyword", now.getName());
					mActivity.startActivityForResult(intent, 1);
				}

				if (tagListenerMode == EDIT_MODE) {
					// The row's views are restyled directly through the holder, so no full list
					// refresh is needed.
					if (!chooseOrNot.get(position)) {
						// 点击一次，表示选中状态
						chooseOrNot.set(position, true);
						setChosenTag(position, hold);
					} else {
						// 再点击一次，表示未选中状态
						chooseOrNot.set(position, false);
						setUnchosenTag(position, hold);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 方法描述：没有选中Tag的背景
	 * 
	 * @param position
	 * @param viewHold
	 */
	private void setUnchosenTag(int position, ViewHold viewHold) {
		viewHold.tagContentLinearLayout.setBackgroundResource(R.color.white);
		viewHold.interesTextView.setTextColor(Color.rgb(164, 164, 164));
		viewHold.tagNameTextView.setTextColor(Color.rgb(164, 164, 164));
		viewHold.chooseImageView.setBackgroundResource(R.drawable.unchosen_icon);
	}

	/**
	 * 方法描述：选中Tag的背景
	 * 
	 * @param position
	 * @param viewHold
	 */
	private void setChosenTag(int position, ViewHold viewHold) {
		viewHold.tagContentLinearLayout
				.setBackgroundResource(R.color.tag_green_blue);
		viewHold.interesTextView.setTextColor(Color.WHITE);
		viewHold.tagNameTextView.setTextColor(Color.WHITE);
		viewHold.chooseImageView.setBackgroundResource(R.drawable.chosen_icon);
	}

	/**
	 * 方法描述：获得我选择的标签，用逗号分割
	 * 
	 * @return
	 */
	public String getChosenTags() {
		String chosenTags = "";
		for (int i = 0; i < chooseOrNot.size(); i++) {
			if (chooseOrNot.get(i)) {
				chosenTags += data.get(i).getName() + ",";
			}
		}
		if (chosenTags.endsWith(",")) {
			chosenTags = chosenTags
					.substring(0, chosenTags.length() - 1);
		}
		return chosenTags;
	}

	// 获取int类型的最小值
	private int getMinInt(int x, int y) {
		// Returns the smaller value, or y when the two are equal.
		return x >= y ? y : x;
	}

	// 优化ListView
	static class ViewHold {
		public ImageView tagClickImageView;
		public LinearLayout tagContentLinearLayout;
		public ImageView tagImageView;
		public TextView tagImageTextView;
		public TextView tagNameTextView;
		public TextView interesTextView;
		public ImageView chooseImageView;
		public View view;

		/**
		 * Looks up the child views once per inflated row; getView caches the holder with setTag so
		 * recycled rows skip the lookups.
		 */
		ViewHold(View layout) {
			view = layout;
			tagClickImageView = (ImageView) view
					.findViewById(R.id.tag_click_imageView);
			tagContentLinearLayout = (LinearLayout) view
					.findViewById(R.id.tag_content_linearLayout);
			tagImageView = (ImageView) view.findViewById(R.id.tag_imageView);
			tagImageTextView = (TextView) view
					.findViewById(R.id.tag_image_name_textView);
			tagNameTextView = (TextView) view
					.findViewById(R.id.tag_name_textView);
			interesTextView = (TextView) view
					.findViewById(R.id.interest_textView);
			chooseImageView = (ImageView) view
					.findViewById(R.id.choose_imageView);
		}
	}
}
