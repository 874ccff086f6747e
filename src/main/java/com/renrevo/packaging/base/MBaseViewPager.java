/*
 * Pager adapter base holding a list whose size is the page count; a null list yields zero pages,
 * and subclasses add and remove each page's view.
 */
package com.renrevo.packaging.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * 持有一个数据列表的 ViewPager Adapter 基类，子类实现 instantiateItem 和 destroyItem
 */
public abstract class MBaseViewPager<T> extends PagerAdapter {

    protected List<T> data;

    public MBaseViewPager(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself.
        return view == object;
    }
}
