/*
 * Shows activity categories as a grid of icon buttons followed by one final "all" button.
 * refreshData sorts the categories, and the cell count is the number of categories with a rating
 * above 100, plus one. Each cell opens the activity list screen and passes the chosen category's
 * encoding, or "all", as the filter.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActTypeGridViewAdapter extends BaseAdapter {
    private List<ActTypeBean> data;
    private Activity mActivity;

    public ActTypeGridViewAdapter(Activity actTypeActivity) {
        this.mActivity = actTypeActivity;
        data = new ArrayList<ActTypeBean>();
    }

    public void refreshData(List<ActTypeBean> data) {
        this.data = data;
        // Sorts the caller's list in place by ActTypeBean's natural order, so that list must be
        // mutable and its order changes for the caller too.
        Collections.sort(this.data);
        notifyDataSetChanged();
    }

    public List<ActTypeBean> getData() {
        return this.data;
    }

    /**
     * Counts only ratings strictly above 100: ratings 150, 100 and 120 give 2.
     */
    public int getCountToShow(List<ActTypeBean> data) {
        int cnt = 0;
        for (ActTypeBean bean : data) {
            if (bean.getRating() > 100) {
                cnt++;
            }
        }
        return cnt;
    }

    //多加一个全部显示
    @Override
    public int getCount() {
        return getCountToShow(this.data) + 1;
    }

    @Override
    public ActTypeBean getItem(int position) {
        // Position 0 returns a new empty bean, and every other position reads the entry one index
        // earlier.
        return position < 1 ? new ActTypeBean() : this.data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHold holder;
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.item_act_type_gridview, null);
            holder = new ViewHold(view);
            view.setTag(holder);
        } else {
            holder = (ViewHold) view.getTag();
        }
        // With 2 categories shown, getCount is 3, so position 2 is the "all" cell. Positions 0 and
        // 1 read data at the same index, so the first entries of the sorted list are the ones
        // drawn.
        if (position == getCount() - 1) {
            holder.nameTextView.setText("全部");
            holder.iconImageView.setBackgroundResource(R.drawable.all_act_button_selector);
            // A new click listener is set on every bind, replacing the one a recycled cell carried
            // from its earlier position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ActListActivity.class);
                    intent.putExtra("filterActType", "all");
                    mActivity.startActivityForResult(intent, 1);
                    UmengStat.onMapEvent(mActivity, "click_act_classify_button", "actttype", "all");
                }
            });
        } else {
            final ActTypeBean now = data.get(position);
            holder.nameTextView.setText(now.getName());
            ImageLoaderHelper.displayImage(now.getV5_act_type(), holder.iconImageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ActListActivity.class);
                    intent.putExtra("filterActType", now.getEncoding());
                    mActivity.startActivityForResult(intent, 1);
                    UmengStat.onMapEvent(mActivity, "click_act_classify_button", "actttype", now.getEncoding());
                }
            });
        }
        return view;
    }

    static class ViewHold {
        public View view;
        public ImageView iconImageView;
        public TextView nameTextView;

        ViewHold(View layout) {
            this.view = layout;
            iconImageView = (ImageView) view.findViewById(R.id.icon_imageView);
            nameTextView = (TextView) view.findViewById(R.id.name_textView);
        }
    }
}
