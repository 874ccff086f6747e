/*
 * Shows tag names from ChildActTagBean as the second column of the activity filter. The bean holds
 * the highlighted index. A tap also copies that index into the parent ActFilterListViewAdapter's
 * childPosition. It then reports the tag's encoding and name to ActListActivity, together with the
 * parent's selectedPosition and childPosition.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.jsonbean.ChildActTagBean;

import java.util.List;

public class ChildActTagAdapter extends BaseAdapter {

    private Activity mActivity;
    private ChildActTagBean childActTagBean;
    /**
     * The list that getActTagNameList returned, used without copying, so the first constructor's
     * insert changes that list.
     */
    private List<String> actTagNameList;
    private static final String ALL_TYPE = "全部";
    private ActFilterListViewAdapter actFilterAdapter;

    public ChildActTagAdapter(Activity activity, ChildActTagBean actTagBean, ActFilterListViewAdapter actFilterAdapter) {
        mActivity = activity;
        childActTagBean = actTagBean;
        this.actFilterAdapter = actFilterAdapter;
        actTagNameList = childActTagBean.getActTagNameList();
        // Makes sure "全部" is at index 0: an empty list becomes ["全部"], and ["A","B"] becomes
        // ["全部","A","B"]. A list already starting with "全部" is left alone, so building the adapter
        // again on the same list does not add it twice.
        if (actTagNameList.size() == 0)
            actTagNameList.add(0, "全部");
        else{
            if(!actTagNameList.get(0).equals("全部"))
                actTagNameList.add(0, "全部");
        }
    }

    /**
     * Uses the tag list as it is, without inserting "全部".
     */
    public ChildActTagAdapter(Activity activity, ChildActTagBean actTagBean, ActFilterListViewAdapter actFilterAdapter,boolean isHasChild) {
        mActivity = activity;
        childActTagBean = actTagBean;
        this.actFilterAdapter = actFilterAdapter;
        actTagNameList = childActTagBean.getActTagNameList();
        if (isHasChild==false)
            actTagNameList = childActTagBean.getActTagNameList();
    }

    @Override
    public int getCount() {
        return actTagNameList.size();
    }

    @Override
    public Object getItem(int i) {
        return actTagNameList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_tag_type_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row resets to gray first because views are recycled; only the row at the bean's
        // position is recoloured further down.
        holder.actTagFilterTextView.setText(actTagNameList.get(position));
        holder.actTagFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        holder.actTagFilterLayout.setSelected(false);
        holder.actTagFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean index is set and the list redrawn first. The parent's childPosition is
                // then set, so the report passes the tapped index as the child position.
                childActTagBean.setPosition(position);
                notifyDataSetChanged();
                actFilterAdapter.childPosition=position;
                ((ActListActivity) mActivity).setTagNameViews(childActTagBean.getEncoding(),
                        actTagNameList.get(position),actFilterAdapter.selectedPosition,actFilterAdapter.childPosition);


            }
        });


        // The chosen tag is highlighted in a fixed colour instead of a colour resource.
        if (childActTagBean.getPosition() == position){

            holder.actTagFilterTextView.setTextColor(Color.parseColor("#FFD800"));
        }

        return convertView;
    }

    private static class ViewHolder {

        View view;
        TextView actTagFilterTextView;
        LinearLayout actTagFilterLayout;

        ViewHolder(View v) {
            view = v;
            actTagFilterTextView = (TextView) view.findViewById(R.id.tv_act_tag_filter);
            actTagFilterLayout = (LinearLayout) view.findViewById(R.id.ll_act_tag_filter);
        }
    }
}
