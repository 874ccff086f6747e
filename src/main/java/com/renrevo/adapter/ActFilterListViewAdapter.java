/*
 * Renders filter categories from an ActFilterMsg as rows, and drives a second ListView that shows
 * the child tags of the selected row. selectedPosition marks the highlighted row. A click sets
 * selectedPosition, resets childPosition to 0 and calls notifyDataSetChanged, and the redraw of
 * the selected row then builds a new ChildActTagAdapter and installs it on the child list. Row 0,
 * and rows whose object has no act tags, report the choice straight to the hosting ActListActivity
 * through setTagNameViews. Icons, click handling and the child list are only set up when the
 * filter message includes icons.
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
import com.renrevo.data.model.ActFilterMsg;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.ChildActTagBean;

import java.util.ArrayList;
import java.util.List;

public class ActFilterListViewAdapter extends BaseAdapter {

	/**
	 * Index of the highlighted row; it starts at 0, so the first row is selected before any click,
	 * and it is public so code outside can change it.
	 */
	public int selectedPosition = 0;
	/**
	 * Index handed to ChildActTagAdapter and scrolled to with setSelection; every click on a row
	 * puts it back to 0.
	 */
	public int childPosition = 0;
	private Activity mActivity;
	private ActFilterMsg mActFilterMsg;
	/**
	 * The host's child list; its adapter is replaced each time the selected row is drawn.
	 */
	private ListView childListView;
	private ChildActTagAdapter childActTagAdapter;
	
	
	public ActFilterListViewAdapter(Activity mActivity, ActFilterMsg mActFilterMsg, ListView childListView) {
		super();
		this.mActivity = mActivity;
		this.mActFilterMsg = mActFilterMsg;
		this.childListView = childListView;
	}

	@Override
	public int getCount() {
		// The row count follows the name list, so the objects and icon URL lists are read at the
		// same positions and must be at least as long.
		return mActFilterMsg.getNameList().size();
	}

	@Override
	public Object getItem(int position) {
		return mActFilterMsg.getNameList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_type_listview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Row 0 never shows the indicator; other rows hide it when their object has no act tags.
		if(position == 0){
			holder.actIndicateImageView.setVisibility(View.GONE);
		}else{
			List<String> actTagNameList = mActFilterMsg.getObjects().get(position).getActtags();
			if(actTagNameList.size() == 0){
				holder.actIndicateImageView.setVisibility(View.GONE);
			}
		}
		// Each row, including a recycled one, is first reset to the unselected look, and the
		// selected branch below then overrides it.
		holder.actFilterImageView.setVisibility(View.GONE);
		holder.actFilterTextView.setText(mActFilterMsg.getNameList().get(position));
		holder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
		holder.actFilterLayout.setSelected(false);
		holder.actIndicateImageView.setSelected(false);
		if(mActFilterMsg.isIncludeIcon()){
			
			// An icon appears only when both the normal and the chosen URL exist and are non-empty
			// at this position; a null list, null entry or empty string leaves it hidden.
			if(mActFilterMsg.getIconUrlList() != null && mActFilterMsg.getIconUrlList().get(position) != null && mActFilterMsg.getIconUrlList().get(position).length() != 0 
					&& mActFilterMsg.getIconChosenUrlList() != null && mActFilterMsg.getIconChosenUrlList().get(position) != null && mActFilterMsg.getIconChosenUrlList().get(position).length() != 0){
				holder.actFilterImageView.setVisibility(View.VISIBLE);
				if(selectedPosition == position){
					ImageLoaderHelper.displayImage(mActFilterMsg.getIconChosenUrlList().get(position), holder.actFilterImageView);
				}else{
					ImageLoaderHelper.displayImage(mActFilterMsg.getIconUrlList().get(position), holder.actFilterImageView);
				}
			}
			
			holder.actFilterLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					selectedPosition = position;
					childPosition = 0;
					notifyDataSetChanged();
					
					// Row 0 and rows with an empty tag list have no child choice, so the click
					// commits at once: setPosition, then the activity gets the chosen encoding,
					// the fixed label, the row and child index 0. The cast needs the host to be an
					// ActListActivity.
					List<String> actTagNameList = mActFilterMsg.getObjects().get(position).getActtags();
					
					if(position == 0){
						mActFilterMsg.setPosition(position);
						((ActListActivity)mActivity).setTagNameViews(mActFilterMsg.getEncodingChosen(), "全部", selectedPosition, 0);
					}else if(actTagNameList.size() == 0){
						mActFilterMsg.setPosition(position);
						((ActListActivity)mActivity).setTagNameViews(mActFilterMsg.getEncodingChosen(), "全部", selectedPosition, 0);
					}
				}
			});
			
			// Only the selected row touches childListView. For example, clicking row 2 with three
			// tags sets selectedPosition to 2 and childPosition to 0, and this redraw gives the
			// child list a new adapter with those three tags, scrolled to 0.
			if(selectedPosition == position){
				holder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
				holder.actIndicateImageView.setSelected(true);
				if(position != 0){
					List<String> actTagNameList = mActFilterMsg.getObjects().get(position).getActtags();
					ChildActTagBean childActTagBean = new ChildActTagBean(mActFilterMsg.getEncodingChosen(), childPosition, actTagNameList);
					if(actTagNameList.size() == 0){
						childActTagAdapter = new ChildActTagAdapter(mActivity, childActTagBean, this, false);
					}else{
						childActTagAdapter = new ChildActTagAdapter(mActivity, childActTagBean, this);
					}
					childListView.setAdapter(childActTagAdapter);
					childListView.setSelection(childPosition);
				}else{
					// Row 0 gets an empty tag list, so the child panel drops the tags of the
					// earlier selection.
					List<String> actTagNameList = new ArrayList<String>();
					ChildActTagBean childActTagBean = new ChildActTagBean(mActFilterMsg.getEncodingChosen(), childPosition, actTagNameList);
					childActTagAdapter = new ChildActTagAdapter(mActivity, childActTagBean, this, false);
					childListView.setAdapter(childActTagAdapter);
				}
			}
		}
		return convertView;
	}
	
/**
 * Caches a row's four view lookups so recycled rows skip findViewById.
 */
private static class ViewHolder{
		
		public View view;
		public TextView actFilterTextView;
		public RelativeLayout actFilterLayout;
		public ImageView actFilterImageView;
		public ImageView actIndicateImageView;
		
		ViewHolder(View view){
			this.view = view;
			actFilterTextView = (TextView) view.findViewById(R.id.tv_act_filter);
			actFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_act_filter);
			actFilterImageView = (ImageView) view.findViewById(R.id.iv_act_filter);
			actIndicateImageView = (ImageView) view.findViewById(R.id.iv_act_indicate);
		}
	}
}
