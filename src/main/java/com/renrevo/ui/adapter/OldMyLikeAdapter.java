/*
 * Lists activities for a BaseFragment host and opens an activity's detail screen when a row is
 * tapped. The adapter holds a list of ActBean. refreshData, addData and deleteData redraw the
 * list, and when the host is a MyApplyActFragment or MyLikeActFragment they also tell it whether
 * any rows exist. getView binds the title, address and display time, plus an apply time when one
 * is present. A tap records a click stat, logs analytics and starts ActDetailActivity.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.fragment.MyApplyActFragment;
import com.renrevo.ui.fragment.MyLikeActFragment;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OldMyLikeAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * refreshData replaces this list entirely, while addData and deleteData change it in place.
	 */
	private List<ActBean> data;// 数据
	private BaseFragment baseFragment;

	public OldMyLikeAdapter(Activity activity,BaseFragment baseFragment) {
		mActivity = activity;
		this.baseFragment = baseFragment;
		data = new ArrayList<>();
	}

	/**
	 * Keeps the caller's list rather than a copy, so later addData or deleteData calls change that
	 * list too.
	 */
	public void refreshData(List<ActBean> data) {
		this.data = data;
		notifyDataSetChanged();
		// Passes true when rows exist so the host can switch its empty background; a host of any
		// other fragment type only gets the redraw.
		if(baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment)baseFragment).setNoContentBg(data.size()!=0);
		}else if(baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}

	public void addData(List<ActBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
		if(baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment)baseFragment).setNoContentBg(data.size()!=0);
		}else if(baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}

	public void deleteData(ActBean actBean) {
		// Removes the first bean equal to actBean; if no bean matches, the list is unchanged but
		// the redraw and host callback still run.
		data.remove(actBean);
		notifyDataSetChanged();
		if(baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment)baseFragment).setNoContentBg(data.size()!=0);
		}else if(baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}
	
	public List<ActBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold viewHold;
		// Inflates a new row only when the list offers no recycled view; a recycled view already
		// carries its ViewHold in the tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_my_likeold_act_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final ActBean now = data.get(position);
		viewHold.actTitleTextView.setText(now.getTitle());
		viewHold.actAddressTextView.setText(now.getAddress());
		// The clock icon is set again on every bind, so a recycled row always shows it.
		viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon);
		viewHold.actInfoEndTimeTextView.setText(now.getDisplay_time());
		// The apply-time row is shown only when the bean has an apply date; otherwise it is
		// hidden, which also clears a value left on a recycled row.
		if(now.getApply_date_create() != null) {
			viewHold.applyTimeLayout.setVisibility(View.VISIBLE);
			viewHold.actApplyTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getApply_date_create())));
		}else{
			viewHold.applyTimeLayout.setVisibility(View.GONE);
		}

		// Set on every bind so the listener captures the bean for this position.
		viewHold.actLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatUtils.statActClick(now.getId(), 7);
				gotoActDetailActivity(now);
			}
		});

		return convertView;
	}

	private void gotoActDetailActivity(ActBean act) {
		Intent intent = new Intent(mActivity, ActDetailActivity.class);
		intent.putExtra("actId", act.getId());

		// This event always reports liked as the source, whichever fragment is the host.
		UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "liked");
		// The navigation event's source page depends on the host fragment; any other host type
		// logs no navigation event.
		if(baseFragment instanceof MyApplyActFragment) {
			LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry.newBuilder();
			builder.setActivityId(act.getId());
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER,
					LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL,builder.build());
		}else if(baseFragment instanceof MyLikeActFragment) {
			LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry.newBuilder();
			builder.setActivityId(act.getId());
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED,
					LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL,builder.build());
		}
		// Starts the detail screen with request code 1.
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Caches the row's children once per inflated view so rebinding a row skips findViewById.
	 */
	static class ViewHold {
		public View view;

		public TextView actTitleTextView;
		public ImageView smallClockImageView;
		public TextView actAddressTextView;
		public TextView actInfoEndTimeTextView;
		public TextView actApplyTimeTextView;
		public LinearLayout actLayout;
		public LinearLayout applyTimeLayout;

		ViewHold(View layout) {
			view = layout;

			actTitleTextView = (TextView) view.findViewById(R.id.actTitle_textView);
			smallClockImageView = (ImageView)view.findViewById(R.id.smallClock_imageView);
			actAddressTextView = (TextView)view.findViewById(R.id.actAddress_textView);
			actInfoEndTimeTextView = (TextView)view.findViewById(R.id.actInfoEndTime_textView);
			actApplyTimeTextView = (TextView)view.findViewById(R.id.applyTime_textView);
			actLayout = (LinearLayout)view.findViewById(R.id.act_linearLayout);
			applyTimeLayout = (LinearLayout)view.findViewById(R.id.apply_time_layout);
		}
	}

}
