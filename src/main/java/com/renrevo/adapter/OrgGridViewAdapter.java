/*
 * Shows up to three organizations in a fixed four-cell grid, with the last cell always linking to
 * the full organization list. getCount reports four cells whatever the data size. getView fills
 * the positions below the data size from OrgBean entries, blanks the remaining ones, and draws
 * position 3 as the fixed tile. Both the org cells and the tile start their target activity with
 * request code 1.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.OrgListActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.OrgBean;
import com.renrevo.view.CircleImageView;
import com.renrevo.view.MyOrgSubscribeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class OrgGridViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<OrgBean> data;
	// This is the cell count reported to the grid. getView and getItemViewType name position 3 by
	// a literal rather than through this field, so changing this value alone does not move the
	// tile.
	private int LIMIT = 4;

	public OrgGridViewAdapter(Activity orgListActivity,
			MyOrgSubscribeView myOrgSubscribeView) {
		this.mActivity = orgListActivity;
		this.data = new ArrayList<OrgBean>();
	}

	public OrgGridViewAdapter(Activity orgListActivity) {
		this.mActivity = orgListActivity;
		this.data = new ArrayList<OrgBean>();
	}

	public void refreshData(List<OrgBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<OrgBean> getData() {
		return data;
	}

	public void addData(List<OrgBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return LIMIT;
	}

	@Override
	public OrgBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types: 0 for organization cells and 1 for the tile.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Giving the tile its own view type keeps its recycled view out of the pool used for org
		// cells. That view has a yellow label and a white border, and org cells never reset those.
		return position == 3 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_org_gridview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// 最后一格显示“查看更多”
		if (position == 3) {
			viewHold.orgLogoImageView
					.setImageResource(R.drawable.gv_item_show_more);
			viewHold.orgLogoImageView.setBorderColor(mActivity.getResources()
					.getColor(R.color.white));
			viewHold.orgNameTextView
					.setText("\u67e5\u770b\u66f4\u591a");
			viewHold.orgNameTextView.setTextColor(Color.parseColor("#FFD800"));
			viewHold.ll_item_org.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, OrgListActivity.class);
					mActivity.startActivityForResult(intent,
							1);
				}
			});
		} else if (position < data.size()) {
			final OrgBean now = data.get(position);
			// 显示组织名称
			viewHold.orgNameTextView.setText(now.getName());

			// 显示头像
			ImageLoaderHelper.displayAvatar(now.getFigureurl(),viewHold.orgLogoImageView);

			// 设置点击响应(进入组织页面)
			viewHold.ll_item_org.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured with the bean so that the org page receives the cell
					// index.
					gotoOrgPageActivity(now, position);
				}
			});
		} else {
			// A cell past the end of the data gets no text, no image and no listener, because a
			// recycled cell may still carry an earlier org's name, logo and click target.
			viewHold.orgNameTextView.setText("");
			viewHold.orgLogoImageView.setImageDrawable(null);
			viewHold.ll_item_org.setOnClickListener(null);
		}
		return convertView;
	}

	// Passes the org id, name and avatar url, plus the cell position as the position extra.
	private void gotoOrgPageActivity(OrgBean orgBean, int position) {
		Intent intent = new Intent(mActivity, OrgPageActivity.class);
		intent.putExtra("orgId",
				orgBean.getId());
		intent.putExtra("orgName",
				orgBean.getName());
		intent.putExtra("figureurl",
				orgBean.getFigureurl());
		intent.putExtra("position", position);
		mActivity.startActivityForResult(intent,
				1);
	}

	static class ViewHold {
		public CircleImageView orgLogoImageView;
		public TextView orgNameTextView;
		public LinearLayout ll_item_org;

		public View view;

		ViewHold(View layout) {
			view = layout;
			orgLogoImageView = (CircleImageView) view
					.findViewById(R.id.iv_org_logo);
			orgNameTextView = (TextView) view.findViewById(R.id.tv_org_name);
			ll_item_org = (LinearLayout) view.findViewById(R.id.ll_item_org);
		}
	}

}
