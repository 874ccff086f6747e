package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments; the list order is the page order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragList;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragList) {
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
