/*
 * Shows the category names of an ActFilterMsg as rows of a filter list, and fills a second
 * ListView with the child tags of whichever row is selected. Names, objects and icon URL lists are
 * all read with the same position index. A row click writes selectedPosition and childPosition and
 * calls notifyDataSetChanged. The next getView pass for the selected row then builds and installs
 * the child list's adapter. Row 0 and rows without child tags report the choice straight to the
 * hosting ActListActivity.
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
import com.renrevo.domain.data.model.ActFilterMsg;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.ChildActTagBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表filter listview adapter
 */
public class ActFilterListViewAdapter extends BaseAdapter {
	
	/**
	 * Decides which row is highlighted and which row installs the child adapter during getView.
	 * Being public, it can be changed from outside, and the change shows after
	 * notifyDataSetChanged.
	 */
	public int selectedPosition = 0;//选中的position
	/**
	 * Tag index passed into ChildActTagBean and used to scroll the child list. It is reset to 0 on
	 * every parent row click.
	 */
	public int childPosition = 0;
	private ActFilterMsg mActFilterMsg;
	private Activity mActivity;
	/**
	 * Child tag list supplied by the host screen; its adapter is replaced each time the selected
	 * row is drawn.
	 */
	private ListView childListView;
	
	public ActFilterListViewAdapter(Activity mActivity,ActFilterMsg actFilterMsg,ListView childListView) {
		
		this.mActivity = mActivity;
		this.mActFilterMsg = actFilterMsg;
		this.childListView = childListView;
	}

	public int getCount() {
		return mActFilterMsg.getNameList().size();
	}

	public Object getItem(int position) {
		return mActFilterMsg.getNameList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every visual property is reset before being set, because a recycled row may still carry the
	 * icon, color or selected state of another position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder viewHolder;
		//复用convertView
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_type_listview, null);
			viewHolder = new ViewHolder(convertView);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		
		}
		
		//有子标签时显示箭头
		if (position == 0) {
			
			// Row 0 is the "全部" entry, so its objects entry is never read here. Other rows show
			// the arrow only when their tag list is non-empty.
			viewHolder.actIndicateImageView.setVisibility(View.INVISIBLE);//全部的时候指示图不显示
			
		} else if (mActFilterMsg.getObjects().get(position).getActtags().size() == 0) {
			
			viewHolder.actIndicateImageView.setVisibility(View.INVISIBLE);
			
		} else {
			
			viewHolder.actIndicateImageView.setVisibility(View.VISIBLE);
		}
		
		viewHolder.actFilterImageView.setVisibility(View.GONE);//把图标隐藏	
		viewHolder.actFilterTextView.setText(mActFilterMsg.getNameList().get(position));//把每个item的名字填上
		viewHolder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
		viewHolder.actFilterLayout.setSelected(false);
		viewHolder.actIndicateImageView.setSelected(false);//把每个item的选中状态全部设置为false
		
		// The click listener and the selected-row branch sit inside this check. A message without
		// icons therefore gets rows with no click handling and no child-list updates.
		if (mActFilterMsg.isIncludeIcon()) {//有图标的条目
			
			// Both the normal and the chosen icon URL must be non-empty at this position;
			// otherwise the icon stays GONE from the reset above.
			if (mActFilterMsg.getIconUrlList() != null 
					&& mActFilterMsg.getIconUrlList().get(position) != null
					&& mActFilterMsg.getIconUrlList().get(position).length() != 0 
					&& mActFilterMsg.getIconChosenUrlList() != null
					&& mActFilterMsg.getIconChosenUrlList().get(position) != null
					&& mActFilterMsg.getIconChosenUrlList().get(position).length() != 0) {//有图标的时候才可以显示
				
				viewHolder.actFilterImageView.setVisibility(View.VISIBLE);//把图标显示出来
					
				if(selectedPosition == position) {
					
					ImageLoaderHelper.displayImage(
							mActFilterMsg.getIconChosenUrlList().get(position), viewHolder.actFilterImageView);
					
				} else {
					
					ImageLoaderHelper.displayImage(
							mActFilterMsg.getIconUrlList().get(position), viewHolder.actFilterImageView);
			
				}
				
			}
			
			viewHolder.actFilterLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// Resetting childPosition makes the new category's child list start at its
					// first tag. The redraw then reaches the selected-row branch below, which
					// installs a fresh child adapter.
					selectedPosition = position;//选中的条目变成点击的条目
					childPosition = 0;
					notifyDataSetChanged();//点击后子列表更新
					
					List<String> actTagNameList = mActFilterMsg.getObjects().get(position).getActtags();//子标签列表
					
					// Only leaf rows are reported at once; a row with tags waits for a pick in the
					// child list. The cast throws ClassCastException unless the host is an
					// ActListActivity.
					if (position == 0) {
						
						//filterMsg里面的position
						mActFilterMsg.setPosition(position);

						//List<memberEncoding>,分类position,标签position
						((ActListActivity)mActivity).setTagNameViews(mActFilterMsg.getEncodingChosen(), "全部", selectedPosition, 0);
						
					} else if (actTagNameList.size() == 0){
						
						//filterMsg里面的position
						mActFilterMsg.setPosition(position);
						
						//List<memberEncoding>,分类position,标签position
						((ActListActivity)mActivity).setTagNameViews(mActFilterMsg.getEncodingChosen(), "全部", selectedPosition, 0);
						
					}
				}
			});
			
			if (selectedPosition == position) {//当前选中的条目
				
				viewHolder.actFilterTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
				viewHolder.actIndicateImageView.setSelected(true);
							
				// The child adapter also receives this adapter. The four-argument constructor with
				// false is used when the category has no tags.
				if(position != 0) {
					
					List<String> actTagNameList = mActFilterMsg.getObjects().get(position).getActtags();//子标签列表
					
					ChildActTagBean childActTagBean = new ChildActTagBean(mActFilterMsg.getEncodingChosen(), childPosition, actTagNameList);
					ChildActTagAdapter childActTagAdapter = actTagNameList.size() == 0 ? new ChildActTagAdapter(mActivity, childActTagBean, this,false) 
							: new ChildActTagAdapter(mActivity, childActTagBean, this);
					childListView.setAdapter(childActTagAdapter);
					
					// Scrolls the child list to the tag at childPosition; for example, 3 brings
					// the fourth tag into view.
					childListView.setSelection(childPosition);//定位到选中的标签
					
				}else {
					
					// Row 0 passes an empty tag list, which clears the child list.
					List<String> actTagNameList = new ArrayList<String>();//子标签列表
					
					ChildActTagBean childActTagBean = new ChildActTagBean(mActFilterMsg.getEncodingChosen(), childPosition, actTagNameList);
					ChildActTagAdapter childActTagAdapter = new ChildActTagAdapter(
							mActivity, childActTagBean, this,false);
					childListView.setAdapter(childActTagAdapter);
					
				}
				
			} 
			
		}
		
		return convertView;
	}
	
	/**
	 * @封装ViewHolder
	 */
	 static private class ViewHolder {
		
		 View view;
		 TextView actFilterTextView;//活动列表筛选
		 RelativeLayout actFilterLayout;
		 ImageView actFilterImageView;//活动列表图标
		 ImageView actIndicateImageView;//有子标签的图标
		 
		 /**
		  * Looks up the row's child views once, at inflation, so rebinding a recycled row skips
		  * findViewById.
		  */
		 public ViewHolder(View layout) {
			
				view = layout;
				actFilterTextView = (TextView) view.findViewById(R.id.tv_act_filter);
				actFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_act_filter);
				actFilterImageView = (ImageView) view.findViewById(R.id.iv_act_filter);//活动列表图标
				actIndicateImageView = (ImageView) view.findViewById(R.id.iv_act_indicate);
		}
		
	}
}
