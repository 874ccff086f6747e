/*
 * Creates one ImageView page whenever the pager asks for a position, and removes it when the pager
 * drops it. The view itself is the page's key object, so isViewFromObject is a plain identity
 * test.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrevo.packaging.image.ImageLoaderHelper;

import java.util.List;

/**
 * One full-size page per image source (a file, content or http URI). The list is read as it is,
 * so the caller builds a new adapter after removing a source.
 */
public class ScanImagePagerAdapter extends PagerAdapter {
	private Activity mActivity;
	private List<String> imageSrc;

	public ScanImagePagerAdapter(Activity activity, List<String> imageSrc) {
		mActivity = activity;
		this.imageSrc = imageSrc;
	}

	@Override
	public int getCount() {
		return imageSrc.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh view for each page; views are not reused, and ImageLoaderHelper is given the
		// source to show in it.
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoaderHelper.displayImage(imageSrc.get(position), imageView);
		// MATCH_PARENT both ways, so the centred, fitted image uses the whole page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView that instantiateItem returned for this page.
		container.removeView((View) object);
	}
}
