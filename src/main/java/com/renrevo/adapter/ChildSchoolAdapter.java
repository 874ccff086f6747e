/*
 * Lists the schools of a ChildSchoolBean in the second column of the area filter.
 * AreaFilterListViewAdapter creates this adapter for the chosen area. The bean's position marks
 * the highlighted school. A tap updates it, copies it into the parent's childPosition so a rebuilt
 * list highlights the same school, and redraws. It then passes the current city encoding plus the
 * school's encoding and name to ActListActivity.setAreaText.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.ChildSchoolBean;
import com.renrevo.jsonbean.SchoolBean;

import java.util.List;

public class ChildSchoolAdapter extends BaseAdapter{

    private Activity mActivity;
    private ChildSchoolBean childSchoolBean;
    /**
     * Read once in the constructor, so the adapter keeps the list that getSchooList returned at
     * that time.
     */
    private List<SchoolBean> schoolList;
    private AreaFilterListViewAdapter areaFilterListViewAdapter;

    public ChildSchoolAdapter(Activity activity, ChildSchoolBean childSchoolBean, AreaFilterListViewAdapter areaFilterListViewAdapter){
        mActivity=activity;
        this.childSchoolBean=childSchoolBean;
        this.areaFilterListViewAdapter=areaFilterListViewAdapter;
        schoolList=childSchoolBean.getSchooList();
    }




    @Override
    public int getCount() {
        return schoolList.size();
    }

    @Override
    public Object getItem(int i) {
        return schoolList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if(convertView==null){
            // Reuses the tag filter row layout, which is why ViewHolder looks up the tag filter
            // view ids.
            convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_filter_tag_type_listview,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }


        holder.schoolTextView.setText(schoolList.get(position).getName());
        // Every row is reset to gray because views are recycled; only the row matching the bean's
        // position gets the main colour.
        holder.schoolTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        if(childSchoolBean.getPosition()==position){
            holder.schoolTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
        }

        holder.schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childSchoolBean.setPosition(position);
                // The parent is not redrawn here; it reads childPosition the next time it binds
                // its chosen row and rebuilds this list.
                areaFilterListViewAdapter.childPosition=position;
                notifyDataSetChanged();
                ((ActListActivity) mActivity).setAreaText(AppSetting.getCityEncoding(), schoolList.get(position).getEncoding(),schoolList.get(position).getName());
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        View view;
        TextView schoolTextView;
        LinearLayout schoolLayout;
        ViewHolder(View v){
            view=v;
            schoolTextView = (TextView) view.findViewById(R.id.tv_act_tag_filter);
            schoolLayout = (LinearLayout) view.findViewById(R.id.ll_act_tag_filter);
        }
    }
}
