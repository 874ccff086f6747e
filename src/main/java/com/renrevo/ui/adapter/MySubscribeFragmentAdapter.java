/*
 * Pages over a list of fragments given once in the constructor; page n shows the list's n-th
 * fragment, and the page count is the list's size.
 */
package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The two pages of MySubscribeActivity, in the order of the list: organisers, then tags.
 */
public class MySubscribeFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragList;

	public MySubscribeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragList) {
		super(fm);
		this.fragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragList.size();
	}
}
