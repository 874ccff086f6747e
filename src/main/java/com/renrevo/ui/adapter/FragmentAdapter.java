/*
 * Feeds a fragment pager from a list given once in the constructor: getItem and getCount read that
 * list directly, and getItemId keys each page by the fragment object rather than by its position.
 */
package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments; the list order is the page order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list itself; the page count follows its size on each call.
	 */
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

	/**
	 * Each fragment's own id, so that a new adapter on the same pager (a screen's reload) shows its
	 * new fragments, not the ones the fragment manager still holds for the page.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragList.get(position));
	}
}
