/*
 * Fills a grid of applicants, one avatar and nickname per cell. Tapping an avatar opens the
 * organisation page for identity 1 or the personal page for identity 2, passing the user's id,
 * name and avatar URL. Other identity values do nothing.
 */
package com.renrevo.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class ApplyUserInfoGridViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ApplyUserInfoBean> data;

	public ApplyUserInfoGridViewAdapter(Activity listActivity) {
		mActivity = listActivity;
		data = new ArrayList<ApplyUserInfoBean>();
	}

	public void refreshData(List<ApplyUserInfoBean> data) {

		// A null list is ignored so the old cells stay, yet the grid is still told to redraw.
		if (data != null) {
			this.data = data;
		}
		this.notifyDataSetChanged();
	}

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
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewHold;
		// Inflates only when no recycled cell is offered. Reused cells get their ViewHold from the
		// tag, and the avatar, name and click listener are rebound for the current position every
		// time.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_apply_user_info_gridview, null);

			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final ApplyUserInfoBean now = data.get(position);

		ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHold.applyUserAvatarImageView);
		viewHold.applyUserNameTextView.setText(now.getNickname());

		// 点击头像跳转到机构或个人界面
		viewHold.applyUserAvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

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

	/**
	 * Child views of one cell, looked up once per inflate.
	 */
	static class ViewHold {
		public View view;

		public ImageView applyUserAvatarImageView;
		public TextView applyUserNameTextView;

		ViewHold(View layout) {
			view = layout;

			applyUserAvatarImageView = (ImageView) view.findViewById(R.id.applyUserAvatar_imageView);
			applyUserNameTextView = (TextView) view.findViewById(R.id.applyUserName_textView);
		}
	}

}
