/*
 * Shows at most four organisations as a grid of logos and names, and opens an organisation's page
 * when a cell is tapped. The host activity owns the list: refreshData swaps in a new list and
 * addData appends to the current one, and each call triggers a redraw. getView reuses recycled
 * cells through a tag holder and rebinds text, avatar and click target on every call.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak" })
public class OrgGridViewAdapter extends BaseAdapter {
	private List<OrgBean> data;
	private Activity mActivity;

	public OrgGridViewAdapter(Activity orgListActivity) {
		mActivity = orgListActivity;
		data = new ArrayList<OrgBean>();
	}

	public void refreshData(List<OrgBean> data) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show up here after the next notify.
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
		// Caps the grid at four cells: 7 organisations give 4 cells, 3 give 3, and an empty list
		// gives 0.
		return data.size() <= 4 ? data.size() : 4;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			// The layout is inflated without a parent; the grid attaches the returned view itself.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_org_gridview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Binding is skipped for an empty list, so a reused cell keeps whatever it showed before.
		if (data.size() != 0) {

			final OrgBean now = data.get(position);

			viewHold.orgNameTextView.setText(now.getName());
			
			ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHold.orgLogoImageView);

			// The listener is replaced on every bind so a recycled cell opens the organisation now
			// in it, not the one it showed earlier.
			viewHold.ll_item_org.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoOrgPageActivity(now, position);
				}
			});
		}

		return convertView;
	}

	static class ViewHold {
		public View view;
		public CircleImageView orgLogoImageView;// 社团logo
		public TextView orgNameTextView;// 社团名字
		public LinearLayout ll_item_org;

		ViewHold(View layout) {
			view = layout;
			orgLogoImageView = (CircleImageView) view.findViewById(R.id.iv_org_logo);
			orgNameTextView = (TextView) view.findViewById(R.id.tv_org_name);
			ll_item_org = (LinearLayout) view.findViewById(R.id.ll_item_org);
		}
	}
	
	/**
	 * 进入社团页面
	 * @param orgBean
	 */
	private void gotoOrgPageActivity(OrgBean orgBean, int position) {
		// Passes the id, name, avatar url and grid position as extras; request code 1 sends the
		// page's result back to the host activity's onActivityResult.
		Intent intent = new Intent(mActivity, OrgPageActivity.class);
		intent.putExtra("orgId", orgBean.getId());
		intent.putExtra("orgName", orgBean.getName());
		intent.putExtra("figureurl", orgBean.getFigureurl());
		intent.putExtra("position", position);
		mActivity.startActivityForResult(intent, 1);
	}
}
