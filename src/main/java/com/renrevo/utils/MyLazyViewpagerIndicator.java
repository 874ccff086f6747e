/*
 * Does the same title styling as MyIndicator, but for LazyViewPager, and can also tell a caller
 * when a swipe selects a page. The selected title gets #361706 at size 18, and the others get the
 * 0x80-alpha version at size 16. setCurrentPosition records the index, restyles every title and
 * moves the pager; the pager's selection callback reuses it and then notifies the optional
 * listener.
 */
package com.renrevo.utils;

import android.graphics.Color;
import android.widget.TextView;

import com.renrevo.ui.view.LazyViewPager;

import java.util.ArrayList;

public class MyLazyViewpagerIndicator {

    private static final String normalColor = "#80361706";
    private static final int normalSize = 16;

    private static final String selectColor = "#361706";
    private static final int selectSize = 18;

    private ArrayList<TextView> titleViewList;
    private LazyViewPager contentViewPager;
    private int currentPosition;

    /**
     * Null until set; it is called only from the pager's onPageSelected callback, never directly
     * by setCurrentPosition.
     */
    private OnPageSelectedListener onPageSelectedListener = null;

    public MyLazyViewpagerIndicator(ArrayList<TextView> list, LazyViewPager pager, int currentPosition) {
        titleViewList = list;
        contentViewPager = pager;
        this.currentPosition = currentPosition;
        initIndicator();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    private void initIndicator() {
        // Runs before the page-change listener is registered, so the starting position never
        // reaches onPageSelectedListener.
        setCurrentPosition(this.currentPosition);
        contentViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles first, so a listener that reads getCurrentPosition sees the new index.
                setCurrentPosition(position);
                if (onPageSelectedListener != null)
                    onPageSelectedListener.onSelectedChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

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

    /**
     * Receives the index of a page the pager reports as selected.
     */
    public interface OnPageSelectedListener {

        public abstract void onSelectedChange(int position);
    }
}
