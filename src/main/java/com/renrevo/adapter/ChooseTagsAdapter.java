/*
 * Shows a grid of tags the user can tick on and off, and joins the names of the ticked ones into
 * one string. Tags come in through addData, and a parallel list of flags records whether each one
 * is chosen. getView draws each square cell from the tag and its flag. The cell's click overlay
 * flips the flag and restyles the cell at once. getChosenTags reads the flags back in list order.
 */
package com.renrevo.adapter;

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
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.TagsBean;
import com.renrevo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint({"ClickableViewAccessibility", "UseValueOf"})
public class ChooseTagsAdapter extends BaseAdapter {

    // Sentinel URL marking a tag with no picture of its own; such tags show their leading
    // characters on a colored square instead.
    private static final String IMAGE_DEFAULT_URL =
            "http://cdn.example/noorgfigure";

    // Background drawables; one is picked at random each time a cell is bound.
    private static final int[] DEDAULT_TAG_IMAGE_BG = new int[]{
            R.drawable.tag_default_blue_bg,
            R.drawable.tag_default_gold_bg,
            R.drawable.tag_default_orange_bg
    };

    private Activity mActivity;
    private List<TagsBean> data;
    // Chosen flags kept index-aligned with data; the state lives here rather than in the recycled
    // views, so getView can restore it.
    private List<Boolean> chooseOrNot;

    public ChooseTagsAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        this.data = new ArrayList<TagsBean>();
        this.chooseOrNot = new ArrayList<Boolean>();
    }

    public List<TagsBean> getData() {
        return data;
    }

    // Appends one false flag per new tag, so both lists keep the same length and new tags start
    // unchosen.
    public void addData(List<TagsBean> data) {
        this.data.addAll(data);

        for (int i = 0; i < data.size(); i++) {
            chooseOrNot.add(false);
        }

        notifyDataSetChanged();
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
        final ViewHold viewHold;

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.item_choose_tags_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final TagsBean now = data.get(position);

        // Each cell is a square one third of the screen width after a 10 px gutter, e.g. a 1080 px
        // screen gives (1080 - 10) / 3 = 356 px per side.
        WindowManager wm = mActivity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        width = (width - 10) / 3;
        int height = width;

        // Tags with a real picture get a random placeholder background while the image loads, and
        // the text overlay is hidden.
        if (!now.getFigureurl().equals(IMAGE_DEFAULT_URL)) {                                // 当标签有相关的图片
            viewHold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[new Random().nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
            ImageLoaderHelper.displayImage(now.getFigureurl(), viewHold.tagImageView);
            viewHold.tagImageTextView.setVisibility(View.GONE);
        } else {
            viewHold.tagImageView.setImageResource(DEDAULT_TAG_IMAGE_BG[new Random().nextInt(DEDAULT_TAG_IMAGE_BG.length)]);
            viewHold.tagImageTextView.setVisibility(View.VISIBLE);
            // Shows at most the first four characters: "abcdef" shows "abcd", while "ab" shows
            // "ab" because getMinInt(4, 2) is 2.
            viewHold.tagImageTextView.setText(now.getName().subSequence(0, getMinInt(4, now.getName().length())));
            viewHold.tagImageTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            viewHold.tagImageTextView.setGravity(Gravity.CENTER);
        }

        viewHold.tagImageView.setLayoutParams(
                new LinearLayout.LayoutParams(width, height));

        // The clickable overlay covers the square plus 50 dp below it, so taps on the name area
        // also toggle the tag.
        viewHold.tagClickImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, CommonUtils.dip2px(mActivity, 50) + height));
        viewHold.tagNameTextView.setText(now.getName());
        // Assumes the tag's type list has at least one entry and that its first entry is a
        // CharSequence.
        viewHold.interesTextView.setText((CharSequence) now.getType_list().get(0));

        // Restyles from the stored flag on every bind, because a recycled view may still carry
        // another tag's styling.
        if (chooseOrNot.get(position) == false) {
            setUnchosenTag(position, viewHold);
        } else {
            setChosenTag(position, viewHold);
        }

        // The listener captures this position and holder, and it is replaced on every bind, so a
        // recycled view always toggles the tag it now shows.
        viewHold.tagClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseOrNot.get(position) == false) {
                    chooseOrNot.set(position, true);
                    setChosenTag(position, viewHold);
                } else {
                    chooseOrNot.set(position, false);
                    setUnchosenTag(position, viewHold);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置成没被选中的标签的显示效果
     *
     * @param position
     * @param viewHold
     */
    private void setUnchosenTag(int position, final ViewHold viewHold) {
        viewHold.tagContentLinearLayout.setBackgroundResource(R.color.white);
        viewHold.interesTextView.setTextColor(Color.rgb(164, 164, 164));
        viewHold.tagNameTextView.setTextColor(Color.rgb(164, 164, 164));
        viewHold.chooseImageView.setBackgroundResource(R.drawable.unchosen_icon);
    }

    /**
     * 设置成被选择了的标签的显示效果
     *
     * @param position
     * @param viewHold 数据持有者
     */
    private void setChosenTag(int position, final ViewHold viewHold) {
        viewHold.tagContentLinearLayout.setBackgroundResource(R.color.tag_green_blue);
        viewHold.interesTextView.setTextColor(Color.WHITE);
        viewHold.tagNameTextView.setTextColor(Color.WHITE);
        viewHold.chooseImageView.setBackgroundResource(R.drawable.chosen_icon);
    }

    /**
     * 取得被选择了的标签
     *
     * @return 每个标签之间用逗号分隔
     */
    public String getChosenTags() {
        // For chosen tags "A" and "C" this builds "A,C," and then trims it to "A,C"; with nothing
        // chosen it returns "".
        String chosenTags = "";
        for (int i = 0; i < chooseOrNot.size(); i++) {
            if (chooseOrNot.get(i) == true) {
                chosenTags += data.get(i).getName() + ",";
            }
        }
        if (chosenTags.endsWith(",")) {
            chosenTags = chosenTags.substring(0, chosenTags.length() - 1);
        }
        return chosenTags;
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

        ViewHold(View view) {
            this.view = view;
            tagClickImageView = (ImageView) view.findViewById(R.id.tag_click_imageView);
            tagContentLinearLayout = (LinearLayout) view.findViewById(R.id.tag_content_linearLayout);
            tagImageView = (ImageView) view.findViewById(R.id.tag_imageView);
            tagImageTextView = (TextView) view.findViewById(R.id.tag_image_name_textView);
            tagNameTextView = (TextView) view.findViewById(R.id.tag_name_textView);
            interesTextView = (TextView) view.findViewById(R.id.interest_textView);
            chooseImageView = (ImageView) view.findViewById(R.id.choose_imageView);
        }
    }

    // Returns the smaller of the two values, and right when they are equal.
    private int getMinInt(int left, int right) {
        if (left >= right) {
            return right;
        }

        return left;
    }

}
