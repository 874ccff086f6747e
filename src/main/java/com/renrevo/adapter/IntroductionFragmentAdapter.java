/*
 * Gives the introduction pager one IntroductionFragment per drawable in RESID, passing each
 * fragment its image, the page total and its own index.
 */
package com.renrevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrevo.R;
import com.renrevo.fragment.IntroductionFragment;

public class IntroductionFragmentAdapter extends FragmentPagerAdapter {
    protected static final int[] RESID = new int[]{
            R.drawable.introduction1,
            R.drawable.introduction2,
            R.drawable.introduction3,
    };
    /**
     * Always equals RESID's length, so getItem's direct RESID[position] lookup stays in range for
     * positions 0 to 2.
     */
    private int mCount = RESID.length;

    public IntroductionFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroductionFragment.newInstance(RESID[position], mCount, position);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
