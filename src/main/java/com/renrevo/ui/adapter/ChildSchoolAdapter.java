/*
 * Lists the schools of one ChildSchoolBean as a single-choice list, highlighting the row whose
 * index the bean stores as its position. A tap records the new index in both the bean and the
 * AreaFilterListViewAdapter's childPosition, logs a statistics event and redraws the list. It then
 * passes the city encoding plus the school's encoding and name to the host, so the host activity
 * must be an ActListActivity.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ChildSchoolBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.utils.UmengStat;

import java.util.List;

public class ChildSchoolAdapter extends BaseAdapter {
	private Activity mActivity;
	private ChildSchoolBean childSchoolBean;
	private List<SchoolBean> schoolList;
	private AreaFilterListViewAdapter areaFilterListViewAdapter;

	public ChildSchoolAdapter(Activity mActivity,
			ChildSchoolBean childSchoolBean,
			AreaFilterListViewAdapter areaFilterListViewAdapter) {
		this.mActivity = mActivity;
		this.childSchoolBean = childSchoolBean;
		this.areaFilterListViewAdapter = areaFilterListViewAdapter;
		// Read once from the bean; getCount, getItem and getView all index into this list, so it
		// must not be null.
		schoolList = childSchoolBean.getSchooList();
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int index) {
		return schoolList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_tag_type_listview, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.schoolTextView.setText(schoolList.get(position).getName());
		// Gray is set first on every bind because a recycled row view may still carry the
		// highlight color from an earlier position.
		viewHolder.schoolTextView.setTextColor(mActivity.getResources().getColor(R.color.our_gray));
		// Only the row equal to the bean's stored position gets the main color; e.g. with position
		// 2, rows 0, 1 and 3 stay gray.
		if (childSchoolBean.getPosition() == position) {
			viewHolder.schoolTextView.setTextColor(mActivity.getResources().getColor(R.color.our_main_color));
		}
		viewHolder.schoolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				childSchoolBean.setPosition(position);
				areaFilterListViewAdapter.childPosition = position;
				UmengStat.onMapEvent(mActivity, "click_to_filter_act_area", "default", "oneSchool");
				// Redrawing moves the highlight to the tapped row before the host updates its area
				// text.
				notifyDataSetChanged();
				((ActListActivity) mActivity).setAreaText(AppSetting.getCityEncoding(), schoolList.get(position)
						.getEncoding(), schoolList.get(position).getName());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's text and clickable layout so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		LinearLayout schoolLayout;
		TextView schoolTextView;
		View view;

		ViewHolder(View layout) {
			view = layout;
			schoolTextView = (TextView) view.findViewById(R.id.tv_act_tag_filter);
			schoolLayout = (LinearLayout) view.findViewById(R.id.ll_act_tag_filter);
		}
	}
}
