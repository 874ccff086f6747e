/*
 * Shows tags in a grid with two behaviours switched by a boolean mode. In edit mode, taps toggle a
 * per-position selection flag and restyle the cell. In find mode, taps open the tag's activity
 * list by name. chooseOrNot runs parallel to data: refreshData rebuilds it with one false per tag
 * and addData appends one false per new tag, so their indexes must stay aligned. getChosenTags
 * reads the flags back as a comma-joined string of names.
 */
package com.renrevo.ui.adapter;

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
import com.renrevo.domain.jsonbean.TagsBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.fragment.MySubscribeTagSubscribeFragment;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 用于标签修改界面，可通过setEditFindTagMode设置EDIT_MODE或FIND_MODE
 */
/*
1,EDIT_MODE时：点击切换标签的选中状态，并显示相应的背景
2,FIND_MODE时：点击打开该标签的活动列表
 */
public class MyTagsGridViewAdapter extends BaseAdapter {


    /**
     * The modes are plain booleans, so tagListenerMode starts as false, which is find mode.
     */
    public static final boolean EDIT_MODE = true;
    public static final boolean FIND_MODE = false;
    public boolean tagListenerMode = false;
    /**
     * Picked at random on each bind, so an image-less cell may change colour when it is rebound.
     */
    private static final int[] DEDAULT_TAG_IMAGE_BG = {R.drawable.tag_default_blue_bg, R.drawable.tag_default_gold_bg, R.drawable.tag_default_orange_bg};

    private Activity mActivity;

    private List<TagsBean> data;
    private List<Boolean> chooseOrNot;

    private MySubscribeTagSubscribeFragment mMyTagSubscribeView;

    public MyTagsGridViewAdapter(Activity activity, MySubscribeTagSubscribeFragment myTagSubscribeView) {
        this.mActivity = activity;
        this.mMyTagSubscribeView = myTagSubscribeView;
        data = new ArrayList<>();
        chooseOrNot = new ArrayList<>();
    }

    /**
     * Rebuilding the flags means loading new data clears every selection.
     */
    public void refreshData(List<TagsBean> data) {
        this.data = data;
        chooseOrNot.clear();
        for (int i = 0; i < data.size(); i++) {
            chooseOrNot.add(false);
        }
        notifyDataSetChanged();
        this.mMyTagSubscribeView.setNoContentBg(data.size() != 0);
    }

    public List<TagsBean> getData() {
        return data;
    }

    /**
     * Exactly one false per new item keeps chooseOrNot the same length as data.
     */
    public void addData(List<TagsBean> more) {
        data.addAll(more);
        for (int i = 0; i < more.size(); i++) {
            chooseOrNot.add(false);
        }
        notifyDataSetChanged();
        this.mMyTagSubscribeView.setNoContentBg(data.size() != 0);
    }

    public void setEditFindTagMode(boolean mode) {
        tagListenerMode = mode;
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_choose_tags_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final TagsBean now = data.get(position);
        // Each bind keeps this slot's flag in edit mode and applies the matching look below.
        // Find mode clears it.
        if (tagListenerMode == FIND_MODE) {
            chooseOrNot.set(position, false);
        }
        final ViewHold hold = viewHold;
        WindowManager wm = mActivity.getWindowManager();
        // A third of the display width after 10 px is taken off. A 1080 px display gives (1080 -
        // 10) / 3 = 356 px. Cells are square because the height equals the width.
        int width = (wm.getDefaultDisplay().getWidth() - 10) / 3;
        int height = width;
        // When the figure URL differs from the fixed placeholder value, the tag image is loaded
        // and the text overlay hidden. Otherwise a random default background is shown with a short
        // name overlay.
        if (!now.getFigureurl().equals("http://cdn.example/noorgfigure")) {
            //有url则载入标签图片，
            ImageLoaderHelper.displayImage(KeepImageUtils.keepTagImageUrl(now.getFigureurl()), viewHold.tagImageView);
            viewHold.tagImageTextView.setVisibility(View.GONE);
        } else {
            viewHold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[new Random().nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
            viewHold.tagImageTextView.setVisibility(View.VISIBLE);
            // Takes at most the first four characters: a 6-character name shows 4, a 2-character
            // name shows both.
            viewHold.tagImageTextView.setText(now.getName().subSequence(0, getMinInt(4, now.getName().length())));
            viewHold.tagImageTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            viewHold.tagImageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        viewHold.tagImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The click overlay covers the square image plus 50 dp, converted to pixels, for the name
        // area below it.
        viewHold.tagClickImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height + CommonUtils.dip2px(mActivity, 50)));
        viewHold.tagNameTextView.setText(now.getName());
        // Shows the first entry of the type list, so every tag needs at least one type or get(0)
        // throws.
        viewHold.interesTextView.setText((CharSequence) now.getType_list().get(0));

        // The style is reapplied from the flag on every bind, because recycled cells keep the
        // previous cell's colours.
        if (chooseOrNot.get(position)) {
            setChosenTag(position, viewHold);
        } else {
            setUnchosenTag(position, viewHold);
        }

        //编辑模式下显示选择图标
        if (tagListenerMode == EDIT_MODE) {
            viewHold.chooseImageView.setVisibility(View.VISIBLE);
        } else if (tagListenerMode == FIND_MODE) {
            viewHold.chooseImageView.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and holder. In edit mode it flips the flag
        // and restyles the holder directly, without notifyDataSetChanged.
        viewHold.tagClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagListenerMode == FIND_MODE) {
                    Intent intent = new Intent(mActivity, TagActListActivity.class);
                    intent.putExtra("keyword", now.getName());
                    mActivity.startActivityForResult(intent, 1);
                }
                if (tagListenerMode == EDIT_MODE) {
                    if (!chooseOrNot.get(position)) {
                        chooseOrNot.set(position, true);
                        setChosenTag(position, hold);
                    } else {
                        chooseOrNot.set(position, false);
                        setUnchosenTag(position, hold);
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Sets a white background, grey text and the unchosen icon.
     */
    private void setUnchosenTag(int position, ViewHold viewHold) {
        viewHold.tagContentLinearLayout.setBackgroundResource(R.color.white);
        viewHold.interesTextView.setTextColor(Color.rgb(164, 164, 164));
        viewHold.tagNameTextView.setTextColor(Color.rgb(164, 164, 164));
        viewHold.chooseImageView.setBackgroundResource(R.drawable.unchosen_icon);
    }

    /**
     * Sets a green-blue background, white text and the chosen icon.
     */
    private void setChosenTag(int position, ViewHold viewHold) {
        viewHold.tagContentLinearLayout.setBackgroundResource(R.color.tag_green_blue);
        viewHold.interesTextView.setTextColor(Color.WHITE);
        viewHold.tagNameTextView.setTextColor(Color.WHITE);
        viewHold.chooseImageView.setBackgroundResource(R.drawable.chosen_icon);
    }

    /**
     * Flags [true, false, true] on tags A, B, C give "A,C" once the trailing comma is stripped.
     * With no tags chosen it returns an empty string.
     */
    public String getChosenTags() {
        String chosenTags = "";
        for (int i = 0; i < chooseOrNot.size(); i++) {
            if (chooseOrNot.get(i)) {
                chosenTags += data.get(i).getName() + ",";
            }
        }
        if (chosenTags.endsWith(",")) {
            chosenTags = chosenTags.substring(0, chosenTags.length() - 1);
        }
        return chosenTags;
    }

    /**
     * Returns the smaller of the two values; on a tie both are equal, so either is correct.
     */
    private int getMinInt(int x, int y) {
        return x >= y ? y : x;
    }

    static class ViewHold {
        public View view;

        public ImageView tagClickImageView;
        public LinearLayout tagContentLinearLayout;
        public ImageView tagImageView;
        public TextView tagImageTextView;
        public TextView tagNameTextView;
        public TextView interesTextView;
        public ImageView chooseImageView;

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

}
