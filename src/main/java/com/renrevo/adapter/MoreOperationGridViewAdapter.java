/*
 * Backs the grid inside MoreOperationPopupWindow. There is one cell per entry of
 * AppConfig.SOCIAL_SHARE_DRAWABLE, and each shows the matching share name and icon. Slot 8 is the
 * exception: its look depends on the popup's style and inSchedule fields, which are read at bind
 * time. Every tap is handed to the popup's operate with the cell position, so the popup decides
 * what each slot does.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.utils.AppConfig;
import com.renrevo.view.MoreOperationPopupWindow;

public class MoreOperationGridViewAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Read on every bind and every click, so it must be non-null before the grid is shown.
     */
    private MoreOperationPopupWindow mPopupWindow = null;

    public MoreOperationGridViewAdapter(Activity activity, MoreOperationPopupWindow popupWindow) {
        mActivity = activity;
        mPopupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        // The count comes from the drawable array, but getItem and the labels index
        // SOCIAL_SHARE_NAME, so that array needs at least as many entries.
        return AppConfig.SOCIAL_SHARE_DRAWABLE.length;
    }

    @Override
    public String getItem(int index) {
        return AppConfig.SOCIAL_SHARE_NAME[index];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().
                    inflate(R.layout.item_more_operation_gridview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        viewHold.position = position;
        // slot 8 is the schedule toggle rather than a share target
        if (position == 8) {
            // GONE hides the slot without removing it from getCount, so the positions of the other
            // cells stay the same.
            if (mPopupWindow.style == MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE) {
                viewHold.moreOpLayout.setVisibility(View.GONE);
            } else {
                // Setting VISIBLE explicitly restores a recycled cell that an earlier bind hid.
                viewHold.moreOpLayout.setVisibility(View.VISIBLE);
                // When inSchedule is true, the label reads "cancel schedule"; otherwise it reads
                // "add to schedule". Both are re-read only on bind, so the grid must be redrawn
                // after inSchedule changes.
                if (mPopupWindow.inSchedule) {
                    viewHold.moreOpImageView.setImageResource(R.drawable.more_operation_schedule_add);
                    viewHold.moreOpTextView.setText("取消日程");
                } else {
                    viewHold.moreOpImageView.setImageResource(R.drawable.more_operation_schedule);
                    viewHold.moreOpTextView.setText("加入日程");
                }
            }
        } else {
            viewHold.moreOpTextView.setText(AppConfig.SOCIAL_SHARE_NAME[position]);
            viewHold.moreOpImageView.setImageResource(AppConfig.SOCIAL_SHARE_DRAWABLE[position]);
        }
        // The listener is replaced on each bind so a recycled cell reports its current position to
        // the popup.
        viewHold.moreOpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mPopupWindow.operate(position);
            }
        });

        return convertView;
    }

    static class ViewHold {
        /**
         * Updated on each bind, but the click handler uses the captured position parameter
         * instead.
         */
        public int position;
        public View view;
        public ImageView moreOpImageView;
        public TextView moreOpTextView;
        public LinearLayout moreOpLayout;

        ViewHold(View layout) {
            view = layout;
            moreOpImageView = (ImageView) view.
                    findViewById(R.id.moreOperation_imageView);
            moreOpTextView = (TextView) view.
                    findViewById(R.id.moreOperation_textView);
            moreOpLayout = (LinearLayout) view.
                    findViewById(R.id.moreOperation_linearLayout);
        }
    }
}
