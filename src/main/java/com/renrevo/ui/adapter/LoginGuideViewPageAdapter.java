/*
 * Shows login guide images from a list of drawable resource ids as an endlessly swiping carousel.
 * It reports Integer.MAX_VALUE pages and maps each page position back onto the list.
 */
package com.renrevo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrevo.R;
import com.renrevo.packaging.base.MBaseViewPager;
import com.renrevo.utils.UIUtils;

import java.util.List;

public class LoginGuideViewPageAdapter extends MBaseViewPager<Integer> {

    public LoginGuideViewPageAdapter(List<Integer> data) {
        super(data);
    }

    /**
     * 实现无限轮播
     */
    @Override
    public int getCount() {
        // A huge count lets the pager swipe in either direction for practical purposes.
        return Integer.MAX_VALUE;
    }

    /**
     * instantiateItem
     *
     * @param container ViewPager 容器
     * @param position  当前显示 View 的位置
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The subtracted offset is a multiple of the list size, so the result equals position %
        // size. Example: with 3 images, position 1073741824 maps to image 1. An empty list throws
        // an ArithmeticException.
        int currentitem = (position + Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % data.size()) % data.size();
        View guideItem = View.inflate(UIUtils.getContext(), R.layout.layout_loginguide_viewpager_item, null);
        ImageView guideImageView = (ImageView) guideItem.findViewById(R.id.guide_imageView);
        // The list holds drawable resource ids, which are used directly as the image.
        guideImageView.setImageResource((int) data.get(currentitem));
        container.addView(guideItem);
        return guideItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
