/*
 * Keeps a row of title TextViews styled to match the page a ViewPager shows. The title at the
 * current index gets colour #361706 at size 18, and every other title gets the same colour with
 * alpha 0x80 at size 16. The constructor applies the starting index and then listens for page
 * selection. Swipes and direct setCurrentPosition calls both go through one path, which records
 * the index, restyles every title and moves the pager.
 */
package com.renrevo.utils;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * indicator
 */
public class MyIndicator {

    private static final String normalColor = "#80361706";
    private static final int normalSize = 16;

    private static final String selectColor = "#361706";
    private static final int selectSize = 18;

    private ArrayList<TextView> titleViewList;
    private ViewPager contentViewPager;
    private int currentPosition;

    public MyIndicator(ArrayList<TextView> list, ViewPager pager, int currentPosition) {
        titleViewList = list;
        contentViewPager = pager;
        this.currentPosition = currentPosition;
        initIndicator();
    }

    private void initIndicator() {
        setCurrentPosition(this.currentPosition);
        // This setter holds a single listener, so it replaces any page-change listener set on the
        // pager earlier.
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe arrives here after the page has already changed, so setCurrentItem
                // targets the page already shown; ViewPager does not report that page again, so
                // this does not loop.
                setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An index outside the title list leaves every title in the normal style.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        resetView();
        contentViewPager.setCurrentItem(position);
    }

    private void resetView() {
        int listLength = titleViewList.size();
        for(int i = 0; i < listLength; i++){
            if(i != currentPosition){
                titleViewList.get(i).setTextColor(Color.parseColor(normalColor));
                titleViewList.get(i).setTextSize(normalSize);
            } else {
                titleViewList.get(i).setTextColor(Color.parseColor(selectColor));
                titleViewList.get(i).setTextSize(selectSize);
            }
        }
    }

    public int getCurrentPosition(){
        return currentPosition;
    }
}
