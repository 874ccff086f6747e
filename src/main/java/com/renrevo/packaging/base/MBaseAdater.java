/*
 * Adapter base for list views: getCount, getItem and getItemId are served from the held list, and
 * notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package com.renrevo.packaging.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 持有一个数据列表的 Adapter 基类，子类实现 getView
 */
public abstract class MBaseAdater<T> extends BaseAdapter {

    protected List<T> data;

    public MBaseAdater(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * 换成新的数据并刷新
     */
    public void notifyDataSetChanged(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
