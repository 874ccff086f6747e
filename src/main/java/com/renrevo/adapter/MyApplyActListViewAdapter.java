/*
 * Lists ActBean rows, each showing its title, address, a deadline status and how long ago the
 * application was created. Every mutation (refreshData, addData, deleteData) changes the list,
 * redraws, and tells MyApplyActView whether the list is now non-empty. Tapping a row records a
 * statistic and opens ActDetailPageActivity with the bean.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.view.MyApplyActView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyApplyActListViewAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Called after every data change with whether any rows remain.
     */
    private MyApplyActView mMyApplyActView;
    private List<ActBean> data;

    public MyApplyActListViewAdapter(Activity activity, MyApplyActView myApplyActView) {
        mActivity = activity;
        mMyApplyActView = myApplyActView;
        data = new ArrayList<ActBean>();
    }

    /**
     * Keeps the caller's list reference, so later addData and deleteData calls modify that same
     * list.
     */
    public void refreshData(List<ActBean> data) {
        this.data = data;
        notifyDataSetChanged();
        mMyApplyActView.setNoContentBg(data.size() != 0);
    }

    /**
     * Appends in place to whatever list refreshData last installed, so that list must be
     * modifiable.
     */
    public void addData(List<ActBean> more) {
        this.data.addAll(more);
        notifyDataSetChanged();
        mMyApplyActView.setNoContentBg(data.size() != 0);
    }

    /**
     * Removes the first element equal to actBean. If there is none, nothing is removed, but the
     * redraw and the background update still happen.
     */
    public void deleteData(ActBean actBean) {
        this.data.remove(actBean);
        notifyDataSetChanged();
        mMyApplyActView.setNoContentBg(data.size() != 0);
    }

    public List<ActBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ActBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().
                    inflate(R.layout.item_my_apply_act_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final ActBean now = data.get(position);
        viewHold.actTitleTextView.setText(now.getTitle());
        viewHold.actAddressTextView.setText(now.getAddress());

        // The deadline text is computed from date_begin. A null result means the deadline has
        // passed, so the row shows the overdue icon and a label meaning "closed"; otherwise the
        // returned text gets a suffix meaning "deadline".
        String actInfoEndTime = DisplayTime.
                getActInfoEndTime(DateHelper.stringCNToDateTime(now.getDate_begin()));
        if (actInfoEndTime == null) {
            // Each branch sets both the icon and the text, so a recycled row never keeps the other
            // state's look.
            viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon_overdue);
            viewHold.actInfoEndTimeTextView.setText("已截止");
        } else {
            viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon);
            viewHold.actInfoEndTimeTextView.setText(actInfoEndTime + "截止");
        }

        // Shows the application's creation time relative to now.
        String date = DisplayTime.
                getRelativeTime(DateHelper.stringCNToDateTime(now.getApply_date_create()));
        viewHold.actApplyTimeTextView.setText(date);

        // The listener is replaced on each bind so a recycled row opens its current bean.
        viewHold.actLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatUtils.statActClick(now.getId(), 7);
                gotoActDetailActivity(now);
            }
        });

        return convertView;
    }

    private void gotoActDetailActivity(ActBean act) {
        Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
        // The whole bean travels as the "act" extra, and request code 1 sends any result back to
        // the hosting activity's onActivityResult.
        intent.putExtra("act", act);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Holds the six child views looked up once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    static class ViewHold {
        public View view;
        public TextView actTitleTextView;
        public ImageView smallClockImageView;
        public TextView actAddressTextView;
        public TextView actInfoEndTimeTextView;
        public TextView actApplyTimeTextView;
        public LinearLayout actLayout;

        ViewHold(View layout) {
            view = layout;
            actTitleTextView = (TextView) view.
                    findViewById(R.id.actTitle_textView);
            smallClockImageView = (ImageView) view.
                    findViewById(R.id.smallClock_imageView);
            actAddressTextView = (TextView) view.
                    findViewById(R.id.actAddress_textView);
            actInfoEndTimeTextView = (TextView) view.
                    findViewById(R.id.actInfoEndTime_textView);
            actApplyTimeTextView = (TextView) view.
                    findViewById(R.id.applyTime_textView);
            actLayout = (LinearLayout) view.
                    findViewById(R.id.act_linearLayout);
        }
    }
}
