/*
 * Feeds a ListView with rows for users who applied, each showing an avatar, a nickname and how
 * long ago the application was made. Tapping a row opens an organisation page or a person page,
 * depending on the row's identity value. refreshData replaces the backing list and addData appends
 * to it, and both then call notifyDataSetChanged so the list redraws from the same data that
 * getCount and getView read. Rows are recycled through a ViewHold kept as each view's tag.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ApplyUserInfoBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请用户的适配器
 */
public class ApplyUserInfoListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Starts as an empty list, so getCount is 0 before any data arrives.
     */
    private List<ApplyUserInfoBean> data;

    public ApplyUserInfoListViewAdapter(Activity activity) {
        this.mActivity = activity;
        this.data = new ArrayList<>();
    }

    /**
     * 刷新
     */
    public void refreshData(List<ApplyUserInfoBean> data) {
        // Keeps the caller's list reference, so a later addData appends into that same list; a
        // null list here would make getCount throw.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 加载
     */
    public void addData(List<ApplyUserInfoBean> data) {
        // Appends in the order given, with no duplicate check, after whatever refreshData last
        // set.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter itself reads, not a fresh copy.
     */
    public List<ApplyUserInfoBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ApplyUserInfoBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids shift whenever the list is replaced or reordered.
        return arg0;
    }

    /**
     * Caches the three child views of one inflated row so findViewById runs once per row, not once
     * per bind.
     */
    static class ViewHold {
        public View view;
        public ImageView applyUserAvatarImageView;
        public TextView applyUserNameTextView;
        public TextView applyTimeTextView;

        ViewHold(View view) {
            this.view = view;
            applyUserAvatarImageView = (ImageView) view.findViewById(R.id.applyUserAvatar_imageView);
            applyUserNameTextView = (TextView) view.findViewById(R.id.applyUserName_textView);
            applyTimeTextView = (TextView) view.findViewById(R.id.applyTime_textView);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // Inflates only when the ListView has no recycled view to offer; reused views get their
        // holder back from the tag.
        if (null == convertView) {
            // Inflating with a null parent means the row root's layout params from XML are not
            // applied, which is why InflateParams is suppressed.
            convertView = this.mActivity.getLayoutInflater().inflate(
                    R.layout.item_apply_user_info_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final ApplyUserInfoBean now = data.get(position);
        ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHold.applyUserAvatarImageView);
        viewHold.applyUserNameTextView.setText(now.getNickname());
        // The creation date string is parsed into a date and then rendered as relative text.
        String applyTime = DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_create()));
        viewHold.applyTimeTextView.setText(applyTime);

        // The listener is set again on every bind so a recycled row opens the user it now shows,
        // captured as the final 'now'.
        viewHold.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity 1 opens OrgPageActivity with orgId, orgName and figureurl; identity 2
                // opens PersonPageActivity with personId, personName and figureurl; any other
                // value does nothing. Both use request code 1.
                if (now.getIdentity() == 1) {
                    Intent intent = new Intent(mActivity, OrgPageActivity.class);
                    intent.putExtra("orgId", now.getUserinfoid());
                    intent.putExtra("orgName", now.getNickname());
                    intent.putExtra("figureurl", now.getFigureurl());
                    mActivity.startActivityForResult(intent, 1);
                } else if (now.getIdentity() == 2) {
                    Intent intent = new Intent(mActivity, PersonPageActivity.class);
                    intent.putExtra("personId", now.getUserinfoid());
                    intent.putExtra("personName", now.getNickname());
                    intent.putExtra("figureurl", now.getFigureurl());
                    mActivity.startActivityForResult(intent, 1);
                }
            }
        });
        return convertView;
    }
}
