/*
 * Renders the area list held by AreaFilterMsg as the first filter column, and builds a
 * ChildSchoolAdapter for the second ListView whenever the chosen row is drawn. The chosen area
 * index lives in AreaFilterMsg. The chosen school index lives in the public childPosition, which
 * ChildSchoolAdapter writes back when a school is tapped. Tapping an area stores the new choice,
 * resets childPosition to 0 and redraws, and that redraw rebinds the child list. For every index
 * except 3, the tap also reports the area to ActListActivity straight away.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.data.model.AreaFilterMsg;
import com.renrevo.jsonbean.AreaBean;
import com.renrevo.jsonbean.ChildSchoolBean;
import com.renrevo.jsonbean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private AreaFilterMsg mActFilterMsg;
    private ListView childListView;
    private List<SchoolBean> schoolList;
    /**
     * Index of the highlighted school in the child list. ChildSchoolAdapter sets it on a school
     * tap and every area tap resets it to 0; it is read back when the child list is rebuilt.
     */
    public int childPosition=0;

    public AreaFilterListViewAdapter(Activity activity, AreaFilterMsg actFilterMsg,ListView listView,List<SchoolBean> list) {
        mActivity = activity;
        mActFilterMsg = actFilterMsg;
        this.childListView=listView;
        schoolList=list;
    }

    @Override
    public int getCount() {
        return mActFilterMsg.getAreaBeanList().size();
    }
    @Override
    public Object getItem(int i) {
        return mActFilterMsg.getAreaBeanList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_type_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only position 3 keeps the indicator image; every other row hides it.
        if(position!=3){holder.actIndicateImageView.setVisibility(View.GONE);}

        // Binding the chosen row rebuilds the child list, so the child column follows each
        // notifyDataSetChanged. An area without children gets an empty list at index 0; otherwise
        // the shared schoolList is used with childPosition. For example, after school 2 is tapped,
        // the rebuilt list highlights and scrolls to index 2.
        if (mActFilterMsg.getChoosenPosition() == position){
            ChildSchoolBean childSchoolBean;
            if(!mActFilterMsg.hasChild(position)){

                childSchoolBean=new ChildSchoolBean(new ArrayList<SchoolBean>(),0);

            }
            else{childSchoolBean=new ChildSchoolBean((List<SchoolBean>) schoolList,childPosition);}
            ChildSchoolAdapter childSchoolAdapter=new ChildSchoolAdapter(mActivity,childSchoolBean,this);
            childListView.setAdapter(childSchoolAdapter);
            childListView.setSelection(childPosition);
        }
        // Every row is first given the unselected look, because recycled views may still carry
        // another row's highlight; the chosen row is recoloured further down.
        holder.actFilterImageView.setVisibility(View.GONE);

        holder.actFilterTextView.setText(mActFilterMsg.getAreaBeanList().get(position).getName());
        holder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        holder.actFilterLayout.setSelected(false);
        holder.actFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored and childPosition cleared before notifyDataSetChanged, so
                // the redraw rebuilds the child list for the new area starting at index 0.
                mActFilterMsg.setChoosenPosition(position);
                childPosition=0;
                notifyDataSetChanged();
               // Position 3 sends nothing here; its area text is set only when a school is tapped
               // in ChildSchoolAdapter.
               if(position!=3) ((ActListActivity) mActivity).setAreaText(mActFilterMsg.getAreaBeanList().get(position).getCitytag(), mActFilterMsg.getAreaBeanList().get(position).getAreatag(), mActFilterMsg.getAreaBeanList().get(position).getName());
            }
        });

        // Runs after the reset above, so only the chosen row shows the main colour and the
        // selected indicator.
        if (mActFilterMsg.getChoosenPosition() == position){
            holder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
            holder.actIndicateImageView.setSelected(true);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {

        View view;
        TextView actFilterTextView;
        RelativeLayout actFilterLayout;
        ImageView actFilterImageView;
        ImageView actIndicateImageView;

        ViewHolder(View v) {
            view=v;
            actFilterTextView = (TextView) view.findViewById(R.id.tv_act_filter);
            actFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_act_filter);
            actFilterImageView = (ImageView) view.findViewById(R.id.iv_act_filter);
            actIndicateImageView = (ImageView) view.findViewById(R.id.iv_act_indicate);
        }
    }

}
