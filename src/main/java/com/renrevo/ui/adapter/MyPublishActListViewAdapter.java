/*
 * Backs a timeline-style list of the user's published activities, one row per Activities.Activity.
 * The owning fragment feeds rows through refreshData, addData or deleteData. Each of these
 * notifies the list and then tells the fragment whether to show its empty-content background.
 * getView reuses row views through a ViewHold tag, cycles a dot shape by position, and hides the
 * timeline's top segment on the first row while showing an end cap on the last. It picks a status
 * label from approval status, current time against start and end time, and withdrawal status.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.ui.fragment.MyPublishActFragment;
import com.renrevo.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于我经办列表的Adapter
 */
@SuppressLint("HandlerLeak")
public class MyPublishActListViewAdapter extends BaseAdapter {

    /**
     * Log tag for rows whose status label is left empty, so they can still be traced in the log.
     */
    private static final String TAG = "MyPublishTAG";

    private Activity mActivity;
    /**
     * Starts empty so getCount is 0 before the first load. refreshData swaps in the caller's list
     * without copying, so later addData and deleteData calls change that caller's list.
     */
    private List<Activities.Activity> data;
    private MyPublishActFragment publishActFragment;

    /**
     * Indexed by position % 4, so the four dot shapes repeat every four rows; position 6, for
     * example, gets the third shape.
     */
    private int[] pointDrawable = {R.drawable.shape_myapply_circle1, R.drawable.shape_myapply_circle2,
            R.drawable.shape_myapply_circle3, R.drawable.shape_myapply_circle4};

    public MyPublishActListViewAdapter(Activity myPublishingActivity, MyPublishActFragment mMyPublishActView) {
        mActivity = myPublishingActivity;
        publishActFragment = mMyPublishActView;
        data = new ArrayList<>();
    }

    /**
     * An empty list passes false to setNoContentBg, which is the fragment's cue for its empty
     * state.
     */
    public void refreshData(List<Activities.Activity> data) {
        this.data = data;
        notifyDataSetChanged();
        publishActFragment.setNoContentBg(data.size() != 0);
    }

    /**
     * Appends to whatever list is current, so the list last given to refreshData must accept
     * addAll.
     */
    public void addData(List<Activities.Activity> more) {
        data.addAll(more);
        notifyDataSetChanged();
        publishActFragment.setNoContentBg(data.size() != 0);
    }

    /**
     * Removes by equals. If the item is absent the list is unchanged, but the list is still
     * notified and the empty flag re-sent.
     */
    public void deleteData(Activities.Activity actBean) {
        data.remove(actBean);
        notifyDataSetChanged();
        publishActFragment.setNoContentBg(data.size() != 0);
    }

    public List<Activities.Activity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Activities.Activity getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold viewHold;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_publish_act_listview, null);
            viewHold = new ViewHold(convertView);
            // The holder is kept as the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // Set on every bind because a recycled row still carries the previous row's shape.
        viewHold.viewpoint.setBackgroundResource(pointDrawable[position % 4]);

        final Activities.Activity now = data.get(position);
        // INVISIBLE keeps the top segment's space so rows stay aligned, while the end cap below
        // uses GONE. A single-row list hides the top segment and shows the end cap.
        if (position == 0) {
            viewHold.topTimeLine.setVisibility(View.INVISIBLE);
        } else {
            viewHold.topTimeLine.setVisibility(View.VISIBLE);
        }
        if (position == (getCount() - 1)) {
            viewHold.timeLineEnd.setVisibility(View.VISIBLE);
        } else {
            viewHold.timeLineEnd.setVisibility(View.GONE);
        }
        // The approval status is checked first. Only when it is none of WAITING, SUCCESS or
        // FAILURE does the time-window branch run.
        if (Activities.Activity.ApprovalStatus.WAITING == now.getApprovalStatus()) {
            viewHold.actStatusTextView.setText("审核中");
            viewHold.actStatusTextView.setTextColor(Color.parseColor("#66cc66"));
        } else if (Activities.Activity.ApprovalStatus.SUCCESS == now.getApprovalStatus()) {
            // An approved activity reads as in progress until its end time, whatever its
            // withdrawal status. After the end time, the withdrawal status picks the label.
            if (System.currentTimeMillis() < now.getEndTime()) {
                viewHold.actStatusTextView.setText("进行中");
                viewHold.actStatusTextView.setTextColor(Color.parseColor("#66cc66"));
            } else if (Activities.Activity.WithdrawalStatus.UNAVAILABLE == now.getWithdrawalStatus()) {
                viewHold.actStatusTextView.setText("");
                Log.i(TAG, now.getTitle() + "不可提款");
            } else if (Activities.Activity.WithdrawalStatus.UNAPPLIED == now.getWithdrawalStatus()) {
                viewHold.actStatusTextView.setText("可提报名款 ");
                viewHold.actStatusTextView.setTextColor(Color.parseColor("#66cc66"));
            } else if (Activities.Activity.WithdrawalStatus.APPLIED == now.getWithdrawalStatus()) {
                viewHold.actStatusTextView.setText("提款申请中");
                viewHold.actStatusTextView.setTextColor(Color.parseColor("#66cc66"));
            } else if (Activities.Activity.WithdrawalStatus.SETTLED == now.getWithdrawalStatus()) {
                viewHold.actStatusTextView.setText("已结算");
                viewHold.actStatusTextView.setTextColor(Color.parseColor("#66cc66"));
            } else {
                viewHold.actStatusTextView.setText("");
            }
        } else if (Activities.Activity.ApprovalStatus.FAILURE == now.getApprovalStatus()) {
            viewHold.actStatusTextView.setText("未通过");
            viewHold.actStatusTextView.setTextColor(Color.parseColor("#FF3366"));
        } else if (System.currentTimeMillis() > now.getStartTime() && System.currentTimeMillis() < now.getEndTime()) {
            viewHold.actStatusTextView.setText("");
            Log.i(TAG, now.getTitle() + "活动进行中");
        } else {
            viewHold.actStatusTextView.setText("");
            Log.i(TAG, now.getTitle() + "未知活动状态");
        }
        viewHold.actTitleTextView.setText(now.getTitle());
        viewHold.actCreateTimeTextView.setText(DateUtils.getALLFormatTime(now.getCreateTime()));
        viewHold.actLocation.setText("地址："  + now.getAddress());
        viewHold.actTakepalceTimeTextView.setText("时间："+now.getDisplayTime());

        // Poster loading is handed to ImageLoaderHelper with the row's ImageView as target.
        ImageLoaderHelper.displayActPoster(now.getPoster(), viewHold.actImageView);

        //若无新增，则隐藏新增数和红点
        if (now.getNewSignupsCount() > 0) {
            // The count and its two companion views are shown or hidden together. INVISIBLE keeps
            // their space, so the row layout does not jump.
            viewHold.activNewNumValue1.setVisibility(View.VISIBLE);
            viewHold.activNewNumValue2.setVisibility(View.VISIBLE);
            viewHold.activNewNumValue.setVisibility(View.VISIBLE);
            viewHold.activNewNumValue.setText("" + now.getNewSignupsCount());
        } else {
            viewHold.activNewNumValue1.setVisibility(View.INVISIBLE);
            viewHold.activNewNumValue2.setVisibility(View.INVISIBLE);
            viewHold.activNewNumValue.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    static class ViewHold {
        public View view;
        public TextView actTitleTextView;
        public TextView actCreateTimeTextView;
        public View actLayout;
        public TextView activNewNumValue;
        public View activNewNumValue1;
        public View activNewNumValue2;
        public View topTimeLine;
        public View timeLineEnd;
        public TextView actLocation;
        public TextView actTakepalceTimeTextView;
        public TextView actStatusTextView;
        public ImageView actImageView;
        private final View viewpoint;


        ViewHold(View layout) {
            view = layout;
            actTitleTextView = (TextView) view.findViewById(R.id.actTitle_textView);
            actCreateTimeTextView = (TextView) view.findViewById(R.id.actCreateTime_textView);
            actLayout = view.findViewById(R.id.act_containder);
            activNewNumValue = (TextView) view.findViewById(R.id.activ_new_num_value);
            activNewNumValue1 = view.findViewById(R.id.activ_new_num_value1);
            activNewNumValue2 = view.findViewById(R.id.activ_new_num_value2);
            topTimeLine = view.findViewById(R.id.top_time_line);
            timeLineEnd = view.findViewById(R.id.time_line_end);
            actLocation = (TextView) view.findViewById(R.id.act_location);
            actTakepalceTimeTextView = (TextView) view.findViewById(R.id.act_takepalce_time_textView);
            actStatusTextView = (TextView) view.findViewById(R.id.act_status_textView);
            actImageView = (ImageView) view.findViewById(R.id.act_imageView);
            viewpoint = view.findViewById(R.id.viewpoint);
        }
    }
}
