/*
 * Lists activity-type tag names from a ChildActTagBean as the child list of the activity filter.
 * The three-argument constructor makes sure an "all" entry (全部) sits at index 0; the four-argument
 * one uses the names as given. Tapping a tag stores its index in the bean and in the parent
 * ActFilterListViewAdapter's childPosition, and redraws to recolour the selected row. It then
 * passes the bean's encoding, the tag name, the parent's selectedPosition and the child index to
 * ActListActivity.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ChildActTagBean;
import com.renrevo.ui.activity.ActListActivity;

import java.util.List;

/**
 * 活动筛选 活动类型标签适配器
 */
public class ChildActTagAdapter extends BaseAdapter {

    private Activity mActivity;
    private ChildActTagBean childActTagBean;
    private ActFilterListViewAdapter actFilterAdapter;
    private List<String> actTagNameList;
    /**
     * Label placed at index 0 as the all-types choice.
     */
    private static final String ALL_TYPE = "全部";

    public ChildActTagAdapter(Activity activity,ChildActTagBean actTagBean,ActFilterListViewAdapter filterAdapter){
        this.mActivity = activity;
        this.childActTagBean = actTagBean;
        this.actFilterAdapter = filterAdapter;
        this.actTagNameList = childActTagBean.getActTagNameList();
        // Inserts the all entry at the front only if the list is empty or does not already start
        // with it. The empty case is checked first because get(0) would throw on an empty list.
        // For example, ["A","B"] becomes ["全部","A","B"], and a list that already starts with 全部 is
        // left as is.
        if(actTagNameList.size() ==0 ){
            actTagNameList.add(0,ALL_TYPE);
        }else if(!actTagNameList.get(0).equals(ALL_TYPE)){
            actTagNameList.add(0, ALL_TYPE);
        }
    }

    /**
     * Uses the tag names without inserting the all entry.
     */
    public ChildActTagAdapter(Activity activity,ChildActTagBean actTagBean,ActFilterListViewAdapter filterAdapter,boolean hasActtags){
        this.mActivity = activity;
        this.childActTagBean = actTagBean;
        this.actFilterAdapter = filterAdapter;
        this.actTagNameList = childActTagBean.getActTagNameList();
        if(!hasActtags){
            actTagNameList = childActTagBean.getActTagNameList();
        }
    }
    @Override
    public int getCount() {
        return actTagNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return actTagNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_tag_type_listview,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the colour and selection before the highlight check further down, so a recycled
        // row does not keep a previous highlight.
        viewHolder.actTagFilterTextView.setText(actTagNameList.get(position));
        viewHolder.actTagFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        viewHolder.actTagFilterLayout.setSelected(false);

        viewHolder.actTagFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's position is set before notifyDataSetChanged so the redraw highlights
                // the tapped row. The parent's childPosition is set before setTagNameViews reads
                // it.
                childActTagBean.setPosition(position);
                notifyDataSetChanged();
                actFilterAdapter.childPosition = position;
                ((ActListActivity)mActivity).setTagNameViews(
                        childActTagBean.getEncoding(),
                        actTagNameList.get(position),
                        actFilterAdapter.selectedPosition,
                        actFilterAdapter.childPosition);
            }
        });

        // The tag whose index matches the bean's stored position is drawn in the highlight colour.
        if(childActTagBean.getPosition() == position) {
            viewHolder.actTagFilterTextView.setTextColor(Color.parseColor("#FFD800"));
        }
        return convertView;
    }

    /**
     * Caches the tag text view and its clickable layout for one inflated row.
     */
    private static class ViewHolder{
        View view;
        TextView actTagFilterTextView;
        LinearLayout actTagFilterLayout;
        ViewHolder(View v){
            view = v;
            actTagFilterTextView = (TextView) view.findViewById(R.id.tv_act_tag_filter);
            actTagFilterLayout = (LinearLayout) view.findViewById(R.id.ll_act_tag_filter);
        }
    }
}
