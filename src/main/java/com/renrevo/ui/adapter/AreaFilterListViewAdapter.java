/*
 * Lists the area filter options held in an AreaFilterMsg. For the option marked as chosen, it
 * fills a separate child ListView with a ChildSchoolAdapter built from the school list. Tapping an
 * option records it as chosen, resets childPosition to 0 and redraws, so the next bind of that row
 * rebuilds the child list. Options other than index 3 then hand their city tag, area tag and name
 * to the hosting ActListActivity, while index 3 only logs a stats event. The click path casts the
 * activity, so it must be an ActListActivity.
 */
package com.renrevo.ui.adapter;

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
import com.renrevo.domain.data.model.AreaFilterMsg;
import com.renrevo.domain.jsonbean.AreaBean;
import com.renrevo.domain.jsonbean.ChildSchoolBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动筛选 地区适配器
 */
public class AreaFilterListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Source of both the option list and the chosen index; getCount, getItem and getView all read
     * from it.
     */
    private AreaFilterMsg mActFilterMsg;
    /**
     * Child list owned by the screen; this adapter replaces its adapter whenever the chosen row is
     * bound.
     */
    private ListView childListView;
    private List<SchoolBean> schoolList;
    /**
     * Selected row within the child school list. It is passed into ChildSchoolBean and used for
     * setSelection, and it is reset to 0 on every area tap.
     */
    public int childPosition = 0;

    public AreaFilterListViewAdapter(Activity activity, AreaFilterMsg filterMsg, ListView listView, List<SchoolBean> list) {

        this.mActivity = activity;
        this.mActFilterMsg = filterMsg;
        this.childListView = listView;
        this.schoolList = list;
    }

    @Override
    public int getCount() {
        return mActFilterMsg.getAreaBeanList().size();
    }

    @Override
    public Object getItem(int position) {
        return mActFilterMsg.getAreaBeanList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_type_listview, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the row at index 3 keeps its indicator image; every other row hides it.
        if (position != 3) {
            viewHolder.actIndicateImageView.setVisibility(View.GONE);
        }
        // The child adapter is rebuilt each time the chosen row is bound. An option without
        // children gets an empty list with selection 0, which clears the child ListView.
        if (mActFilterMsg.getChoosenPosition() == position) {
            ChildSchoolBean childSchoolBean;
            if (!mActFilterMsg.hasChild(position)) {
                childSchoolBean = new ChildSchoolBean(new ArrayList<SchoolBean>(), 0);
            } else {
                childSchoolBean = new ChildSchoolBean(schoolList, childPosition);
            }
            ChildSchoolAdapter adapter = new ChildSchoolAdapter(mActivity, childSchoolBean, this);
            childListView.setAdapter(adapter);
            childListView.setSelection(childPosition);

        }
        // Resets the text colour and selection to the unselected look before the chosen-row check
        // below, so recycled views do not keep an old highlight.
        viewHolder.actFilterImageView.setVisibility(View.GONE);
        viewHolder.actFilterTextView.setText(mActFilterMsg.getAreaBeanList().get(position).getName());
        viewHolder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        viewHolder.actFilterLayout.setSelected(false);

        viewHolder.actFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the chosen index and childPosition are set before
                // notifyDataSetChanged, so the redraw rebuilds the child list at row 0.
                mActFilterMsg.setChoosenPosition(position);
                childPosition = 0;
                notifyDataSetChanged();
                // Indexes 0, 1 and 2 log the labels all, country and theSameCity. Any other index
                // except 3 logs nothing but still calls setAreaText. For example, tapping index 2
                // logs theSameCity and passes that area's citytag, areatag and name.
                if (position != 3) {
                    if (position == 0) {  // 不限
                        UmengStat.onMapEvent(mActivity, "click_to_filter_act_area", "default", "all");
                    } else if (position == 1) {  // 全国
                        UmengStat.onMapEvent(mActivity, "click_to_filter_act_area", "default", "country");
                    } else if (position == 2) {  // 同城
                        UmengStat.onMapEvent(mActivity, "click_to_filter_act_area", "default", "theSameCity");
                    }
                    ((ActListActivity) mActivity).setAreaText(
                            mActFilterMsg.getAreaBeanList().get(position).getCitytag(),
                            mActFilterMsg.getAreaBeanList().get(position).getAreatag(),
                            mActFilterMsg.getAreaBeanList().get(position).getName()
                    );
                } else {
                    // The school option sets no area text here; the choice is made through the
                    // child school list.
                    UmengStat.onMapEvent(mActivity, "click_to_filter_act_area", "default", "school");
                }
            }
        });

        // Highlights the chosen row with the main colour and marks its indicator as selected.
        if (mActFilterMsg.getChoosenPosition() == position) {
            viewHolder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
            viewHolder.actIndicateImageView.setSelected(true);
        }

        return convertView;
    }

    /**
     * Caches the row's text, layout and two image views, looked up once per inflated row.
     */
    private static class ViewHolder {
        View view;
        TextView actFilterTextView;
        RelativeLayout actFilterLayout;
        ImageView actFilterImageView;
        ImageView actIndicateImageView;

        ViewHolder(View v) {
            view = v;
            actFilterTextView = (TextView) view.findViewById(R.id.tv_act_filter);
            actFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_act_filter);
            actFilterImageView = (ImageView) view.findViewById(R.id.iv_act_filter);
            actIndicateImageView = (ImageView) view.findViewById(R.id.iv_act_indicate);
        }
    }
}
