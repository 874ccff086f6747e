/*
 * Fills the grid inside the activity filter popup with the option names of an ActFilterMsg. Each
 * cell is first reset to an unselected look. It then gets an icon when the message supplies icon
 * URLs for that index, and is highlighted when its index equals the message's current position.
 * Tapping a cell hands the index back to the popup window, and refreshData swaps in a new message
 * and redraws.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.data.model.ActFilterMsg;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.view.ActFilterPopupWindow;

/**
 * Description:点击活动筛选后弹出区域内容适配器
 */

public class ActFilterGridViewAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Source of names, icon URL lists and the selected index; every cell reads from it.
     */
    private ActFilterMsg mActFilterMsg;

    /**
     * Receives the tapped index through selectItem.
     */
    private ActFilterPopupWindow mPopupWindow;

    public ActFilterGridViewAdapter(Activity activity, ActFilterPopupWindow actFilterPopupWindow, ActFilterMsg actFilterMsg){
        mActivity = activity;
        mPopupWindow = actFilterPopupWindow;
        mActFilterMsg = actFilterMsg;
    }

    /*
     * 刷新数据内容
     */
    public void refreshData(ActFilterMsg actFilterMsg){
        mActFilterMsg = actFilterMsg;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One cell per name; both icon URL lists are indexed by the same positions.
        return mActFilterMsg.getNameList().size();
    }

    @Override
    public String getItem(int position) {
        return mActFilterMsg.getNameList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_filter_type_gridview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }
        // Icon, colour and selection are reset first because a recycled cell may still carry
        // another option's highlight or icon.
        viewHold.filterImageView.setVisibility(View.GONE);
        viewHold.filterTextView.setText(mActFilterMsg.getNameList().get(position));
        viewHold.filterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
        viewHold.filterLayout.setSelected(false);
        // An icon is shown only if icons are enabled and both the normal and chosen URL lists
        // exist with a non-empty entry at this index; otherwise it stays hidden.
        if(mActFilterMsg.isIncludeIcon()
                && (mActFilterMsg.getIconUrlList() != null)
                && (mActFilterMsg.getIconUrlList().get(position) != null)
                && (mActFilterMsg.getIconUrlList().get(position).length() != 0)
                && (mActFilterMsg.getIconChosenUrlList() != null)
                && (mActFilterMsg.getIconChosenUrlList().get(position) != null)
                && (mActFilterMsg.getIconChosenUrlList().get(position).length() != 0)){
            viewHold.filterImageView.setVisibility(View.VISIBLE);
            // The selected cell loads its chosen icon; e.g. with position 2 selected, cell 2 uses
            // the chosen list and every other cell the normal list.
            if(mActFilterMsg.getPosition() == position){
                ImageLoaderHelper.displayImage(mActFilterMsg.getIconChosenUrlList().get(position), viewHold.filterImageView);
            }else{
                ImageLoaderHelper.displayImage(mActFilterMsg.getIconUrlList().get(position), viewHold.filterImageView);
            }
        }
        // Text colour marks the selected cell, which also covers cells that have no icon.
        if(mActFilterMsg.getPosition() == position){
            viewHold.filterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
        }

        viewHold.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The popup decides what selecting means; this adapter does not change
               // mActFilterMsg itself.
               mPopupWindow.selectItem(position);
            }
        });

        return convertView;
    }

    /**
     * Holds the cell's views, looked up once when the cell is inflated.
     */
    static class ViewHold{

        public View view;

        public TextView filterTextView;
        public LinearLayout filterLayout;
        public ImageView filterImageView;

        ViewHold(View view){
            this.view = view;
            this.filterTextView = (TextView) view.findViewById(R.id.filterType_textView);
            this.filterLayout = (LinearLayout) view.findViewById(R.id.filterType_linearLayout);
            this.filterImageView = (ImageView) view.findViewById(R.id.filterType_imageView);
        }
    }
}
