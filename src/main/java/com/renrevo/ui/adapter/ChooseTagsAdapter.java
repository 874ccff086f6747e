/*
 * Shows tags as square tiles and lets the user toggle each one on or off. Two parallel lists hold
 * the state: data holds the TagsBean entries and chooseOrNot holds one flag per entry at the same
 * index. addData keeps them aligned by appending a false flag for every new tag. getView sizes
 * each tile from the screen width and shows either the tag's remote image or a colored placeholder
 * with a short name; a tap flips the flag and restyles the row. getChosenTags later reads the
 * flags back into a comma-separated string of names.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.domain.jsonbean.TagsBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint({ "ClickableViewAccessibility", "UseValueOf" })
public class ChooseTagsAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<TagsBean> data;
	private List<Boolean> chooseOrNot;
	// Tags whose figure URL equals this value have no image of their own and are drawn with their
	// name over a placeholder.
	private static final String IMAGE_DEFAULT_URL = "http://images.example/noorgfigure";
	// Placeholder backgrounds; getView picks one of the three at random on each bind, for both
	// image and name tiles.
	private static final int[] DEDAULT_TAG_IMAGE_BG = { R.drawable.tag_default_blue_bg, R.drawable.tag_default_gold_bg,
			R.drawable.tag_default_orange_bg };

	public ChooseTagsAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<TagsBean>();
		chooseOrNot = new ArrayList<Boolean>();
	}

	public List<TagsBean> getData() {
		return data;
	}

	public void addData(List<TagsBean> more) {
		data.addAll(more);
		// One false flag per added tag keeps chooseOrNot the same length as data, so new tags
		// start unchosen.
		for (int i = 0; i < more.size(); i++) {
			chooseOrNot.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TagsBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_choose_tags_listview, null);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		TagsBean now = data.get(position);
		WindowManager wm = mActivity.getWindowManager();
		// Three square tiles per row, with 10 pixels taken off the display width first; e.g. a
		// 1080-pixel display gives (1080 - 10) / 3 = 356 pixels per side.
		int width = (wm.getDefaultDisplay().getWidth() - 10) / 3;
		int height = width;

		// Requires a non-null figure URL. A real image URL hides the name overlay. The default URL
		// instead shows up to the first four characters of the name, centered on a square the size
		// of the tile.
		if (!now.getFigureurl().equals(IMAGE_DEFAULT_URL)) {
			hold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[new Random().nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
			ImageLoaderHelper.displayImage(now.getFigureurl(), hold.tagImageView);
			hold.tagImageTextView.setVisibility(View.GONE);
		} else {
			hold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[new Random().nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
			hold.tagImageTextView.setVisibility(View.VISIBLE);
			// getMinInt caps the length at 4, so "Music" shows "Musi" and a two-letter name shows
			// in full.
			hold.tagImageTextView.setText(now.getName().subSequence(0, getMinInt(4, now.getName().length())));
			hold.tagImageTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			hold.tagImageTextView.setGravity(Gravity.CENTER);
		}
		hold.tagImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// The tap overlay spans the square plus 50 dp, converted to pixels by dip2px.
		hold.tagClickImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height
				+ CommonUtils.dip2px(mActivity, 50)));

		hold.tagNameTextView.setText(now.getName());
		// Only the first entry of the tag's type list is shown, so that list must not be empty.
		hold.interesTextView.setText(now.getType_list().get(0));
		// Styling is reapplied from the stored flag on every bind because recycled rows keep the
		// look of their previous position.
		if (chooseOrNot.get(position) == false) {
			setUnchosenTag(position, hold);
		} else {
			setChosenTag(position, hold);
		}
		// The tap flips the flag and restyles this row's views directly, without calling
		// notifyDataSetChanged.
		hold.tagClickImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (chooseOrNot.get(position) == false) {
					chooseOrNot.set(position, true);
					setChosenTag(position, hold);
				} else {
					chooseOrNot.set(position, false);
					setUnchosenTag(position, hold);
				}
			}
		});
		return convertView;
	}

	// position is not used; the look depends only on the holder passed in.
	private void setUnchosenTag(int position, ViewHold hold) {
		hold.tagContentLinearLayout.setBackgroundResource(R.color.white);
		hold.interesTextView.setTextColor(Color.rgb(164, 164, 164));
		hold.tagNameTextView.setTextColor(Color.rgb(164, 164, 164));
		hold.chooseImageView.setBackgroundResource(R.drawable.unchosen_icon);
	}

	private void setChosenTag(int position, ViewHold hold) {
		hold.tagContentLinearLayout.setBackgroundResource(R.color.tag_green_blue);
		hold.interesTextView.setTextColor(Color.WHITE);
		hold.tagNameTextView.setTextColor(Color.WHITE);
		hold.chooseImageView.setBackgroundResource(R.drawable.chosen_icon);
	}

	// Walks the flags in order and joins the names of chosen tags; e.g. chosen "Art" and "Music"
	// give "Art,Music" after the trailing comma is cut, and no choice gives an empty string.
	public String getChosenTags() {
		String chosenTags = "";
		for (int i = 0; i < chooseOrNot.size(); i++) {
			if (chooseOrNot.get(i)) {
				chosenTags += (data.get(i).getName() + ",");
			}
		}
		if (chosenTags.endsWith(",")) {
			chosenTags = chosenTags.substring(0, chosenTags.length() - 1);
		}
		return chosenTags;
	}

	static class ViewHold {
		public ImageView tagClickImageView;
		public LinearLayout tagContentLinearLayout;
		public ImageView tagImageView;
		public TextView tagImageTextView;
		public TextView tagNameTextView;
		public TextView interesTextView;
		public ImageView chooseImageView;
		public View view;

		ViewHold(View layout) {
			view = layout;
			tagClickImageView = (ImageView) view.findViewById(R.id.tag_click_imageView);
			tagContentLinearLayout = (LinearLayout) view.findViewById(R.id.tag_content_linearLayout);
			tagImageView = (ImageView) view.findViewById(R.id.tag_imageView);
			tagImageTextView = (TextView) view.findViewById(R.id.tag_image_name_textView);
			tagNameTextView = (TextView) view.findViewById(R.id.tag_name_textView);
			interesTextView = (TextView) view.findViewById(R.id.interest_textView);
			chooseImageView = (ImageView) view.findViewById(R.id.choose_imageView);
		}
	}

	// Returns the smaller value; when both are equal, b is returned.
	private int getMinInt(int a, int b) {
		return a >= b ? b : a;
	}
}
