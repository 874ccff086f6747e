/*
 * Base list adapter that keeps a list of items and one row layout id. getView obtains a reusable
 * ViewHolder for each row and passes it to the subclass's convert with the item and position. A
 * null list is swapped for an empty one, so getCount returns 0 instead of failing.
 */
package com.renrevo.packaging.base.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的简单Adapter
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected Activity mContext;
    protected LayoutInflater mInflater;
    private int mLayoutItem;

    public BaseSimpleAdapter(Activity context, int layoutItem, List<T> datas) {
        mContext = context;
        if (datas == null)
            datas = new ArrayList<>();
        // The caller's list is stored by reference, so changes to it show up after a
        // notifyDataSetChanged.
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
        this.mLayoutItem = layoutItem;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Replaces the stored list and refreshes the views; null again becomes an empty list.
     */
    public void notifyDataSetChanged(List<T> datas) {
        if (datas == null)
            datas = new ArrayList<>();
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView and the layout id are handed to ViewHolder.get, and getmConvertView supplies
        // the row view that is returned.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, position, mLayoutItem);
        convert(holder, getItem(position), position);
        return holder.getmConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
