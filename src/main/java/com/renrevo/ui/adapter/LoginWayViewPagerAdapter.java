/*
 * Serves login pages from a list that starts empty, so the pager has no pages until setFragments
 * hands over the real list.
 */
package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The login ways of LoginActivity, one page each; the fragments are given by setFragments.
 */
public class LoginWayViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public LoginWayViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        // Makes the pager ask getCount and getItem again, now against the new list.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Position n is the n-th fragment of the list last given.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
