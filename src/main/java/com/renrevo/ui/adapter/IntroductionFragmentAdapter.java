/*
 * Supplies one IntroductionFragment per introduction image, three in all, passing each its image,
 * the total page count and its own index.
 */
package com.renrevo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrevo.R;
import com.renrevo.ui.fragment.IntroductionFragment;

public class IntroductionFragmentAdapter extends FragmentPagerAdapter {

    protected static final int[] RESID = {
            R.mipmap.introduction1, R.mipmap.introduction2, R.mipmap.introduction3
    };

    /**
     * Taken from RESID, so adding an image to the array also adds a page.
     */
    private int mCount = RESID.length;

    public IntroductionFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroductionFragment.newInstance(RESID[position], mCount,
                position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

}
