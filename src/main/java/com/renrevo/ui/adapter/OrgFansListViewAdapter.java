/*
 * Lists the followers of an organisation for OrgFansActivity and opens a follower's page when a
 * row is tapped. refreshData replaces the list and addData appends to it; unlike the other list
 * adapters, neither tells the host whether the list is empty. Each row shows an avatar, a name and
 * a relative follow time. A new-follower dot appears only on the activity's first load. A tap
 * opens an organisation page or a person page depending on the follower's identity.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgFansBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.OrgFansActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OrgFansListViewAdapter extends BaseAdapter {

	private OrgFansActivity mActivity;
	private List<OrgFansBean> data;//数据
	
	public OrgFansListViewAdapter(OrgFansActivity orgFansListActivity) {
		mActivity = orgFansListActivity;
		data = new ArrayList<>();
	}
	
	/**
	 * Keeps the caller's list rather than a copy, so a later addData also appends to that list.
	 */
	public void refreshData(List<OrgFansBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public List<OrgFansBean> getData() {
		return data;
	}
	
	public void addData(List<OrgFansBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrgFansBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold viewHold ;
		// Inflates a new row only when the list offers no recycled view; a recycled view already
		// carries its ViewHold in the tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_org_fans_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final OrgFansBean now = data.get(position);

		ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHold.orgFansImageView);
		
		//获取最新关注的人
		if(mActivity.getLoadTime()==1&&now.getNewsubscribe()==1){
			// The dot is shown only when getLoadTime() is 1 and newsubscribe is 1. In every other
			// case it is set to GONE, which also removes a dot left on a recycled row.
			viewHold.unreadImageView.setVisibility(View.VISIBLE);
		}else{
			viewHold.unreadImageView.setVisibility(View.GONE);
		}
		
		viewHold.orgFansNameTextView.setText(now.getName());
		// date_create is parsed by DateHelper.stringCNToDateTime and shown as a relative time.
		viewHold.orgFansTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_create())));
		
		viewHold.orgFansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// identity 1 opens OrgPageActivity with orgId. Any other value opens
				// PersonPageActivity with personId. Both pass the name and avatar URL and use
				// request code 1.
				if(now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getName());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent,1);
				}else{
					Intent intent = new Intent(mActivity, PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getName());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent,1);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's children once per inflated view so rebinding a row skips findViewById.
	 */
	static class ViewHold {
		public View view;
		public RelativeLayout orgFansLayout;
		public CircularImage orgFansImageView;
		public ImageView unreadImageView;
		public TextView orgFansNameTextView;
		public TextView orgFansTimeTextView;
		
		ViewHold(View layout) {
			view = layout;
			orgFansLayout = (RelativeLayout) view.findViewById(R.id.orgFans_relativeLayout);
			orgFansImageView = (CircularImage) view.findViewById(R.id.orgFans_imageView);
			unreadImageView = (ImageView)view.findViewById(R.id.unread_imageView);
			orgFansNameTextView = (TextView)view.findViewById(R.id.orgFansName_textView);
			orgFansTimeTextView = (TextView)view.findViewById(R.id.orgFansTime_textView);
		}
	}

}
