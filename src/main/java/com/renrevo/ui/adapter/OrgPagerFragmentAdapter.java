/*
 * Feeds a fixed list of page fragments to a view pager and gives the organisation id to the first
 * two pages each time the pager asks for them. The list order matters: position 0 must be an
 * OrgPagerInfoFragment and position 1 an OrgPagerPublishedFragment, or the casts fail.
 */
package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrevo.ui.fragment.OrgPagerInfoFragment;
import com.renrevo.ui.fragment.OrgPagerPublishedFragment;

import java.util.ArrayList;

public class OrgPagerFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragList;

	private String mOrgId;

	public OrgPagerFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> fragList, String orgId) {
		super(fm);
		this.fragList = fragList;

		mOrgId = orgId;
	}

	@Override
	public int getCount() {
		return fragList.size();
	}

	@Override
	public Fragment getItem(int position) {

		// Pages beyond index 1 are returned without receiving the id.
		if (position == 0) {
			((OrgPagerInfoFragment) fragList.get(position)).setData(mOrgId);
		} else if (1 == position) {
			((OrgPagerPublishedFragment) fragList.get(position))
					.setData(mOrgId);
		}

		return fragList.get(position);
	}
}
