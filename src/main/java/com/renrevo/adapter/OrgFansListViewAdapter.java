/*
 * Feeds the followers of an organization to an Android list view, one OrgFansBean per row, for an
 * OrgFansActivity. That activity supplies the layout inflater, the load-time flag and the activity
 * that starts navigation. The activity loads beans with refreshData or addData, and getView then
 * binds each row through a ViewHold cached in the row's tag. Tapping a row opens either the
 * organization page or the person page, depending on the bean's identity, always with request code
 * 1.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.OrgFansActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.OrgFansBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OrgFansListViewAdapter extends BaseAdapter {

	private OrgFansActivity mActivity;
	/**
	 * Starts empty. refreshData stores the caller's list object itself, so a later addData appends
	 * into that same list.
	 */
	private List<OrgFansBean> data;

	public OrgFansListViewAdapter(OrgFansActivity orgFansListActivity) {
		this.mActivity = orgFansListActivity;
		this.data = new ArrayList<OrgFansBean>();
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Rows are inflated once and then reused by the list. The holder stored in the tag avoids
		// repeating the findViewById lookups on every bind.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_org_fans_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final OrgFansBean now = data.get(position);

		// 显示头像
		ImageLoaderHelper.displayAvatar(now.getFigureurl(),
				viewHold.orgFansImageView);

		// The unread marker shows only when the activity reports load time 1 and the bean's
		// newsubscribe is 1. The else branch must hide it, or a recycled row would keep the marker
		// from an earlier bean.
		if (mActivity.getLoadTime() == 1 && now.getNewsubscribe() == 1) {
			viewHold.unreadImageView.setVisibility(View.VISIBLE);
		} else {
			viewHold.unreadImageView.setVisibility(View.GONE);
		}

		// 显示用户名称
		viewHold.orgFansNameTextView.setText(now.getName());

		// date_create is parsed by DateHelper as a date string and then rendered by DisplayTime as
		// relative time text.
		viewHold.orgFansTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_create())));

		// 设置点击响应(进入用户主页)
		viewHold.orgFansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到org_page
				if (now.getIdentity() == 1) {

					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId",
							now.getUserinfoid());
					intent.putExtra("orgName",
							now.getName());
					intent.putExtra("figureurl",
							now.getFigureurl());
					mActivity.startActivityForResult(intent,
							1);
				} else {
					// 跳转到person_page
					Intent intent = new Intent(mActivity,
							PersonPageActivity.class);
					intent.putExtra("personId",
							now.getUserinfoid());
					intent.putExtra(
							"personName",
							now.getName());
					intent.putExtra("figureurl",
							now.getFigureurl());
					mActivity.startActivityForResult(intent,
							1);
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated and reused on every
	 * later bind of that row.
	 */
	static class ViewHold {

		public CircularImage orgFansImageView;

		public TextView orgFansNameTextView;

		public TextView orgFansTimeTextView;

		public ImageView unreadImageView;

		public RelativeLayout orgFansLayout;

		public View view;

		ViewHold(View layout) {
			view = layout;
			orgFansLayout = (RelativeLayout) view
					.findViewById(R.id.orgFans_relativeLayout);
			orgFansImageView = (CircularImage) view
					.findViewById(R.id.orgFans_imageView);
			unreadImageView = (ImageView) view
					.findViewById(R.id.unread_imageView);
			orgFansNameTextView = (TextView) view
					.findViewById(R.id.orgFansName_textView);
			orgFansTimeTextView = (TextView) view
					.findViewById(R.id.orgFansTime_textView);
		}
	}

}
