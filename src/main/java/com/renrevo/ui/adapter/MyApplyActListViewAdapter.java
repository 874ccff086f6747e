/*
 * Shows the user's signups as a vertical timeline list and routes taps either to an order's
 * details or to an activity's details, depending on which of two fragments owns the adapter. The
 * list is replaced by refreshData, grown by addData and shrunk by deleteData; each of these
 * redraws the list and then tells the owning MyApplyActFragment or MyLikeActFragment whether any
 * rows remain. getView fills a cached ViewHold per row with poster, title, address, order id, a
 * status label, an ended badge, the price and a date chosen by the isOrderByCreate flag.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage.ActivityDetailEntry;
import com.renrevo.analytics.client.LogEventPackage.NavigationEvent;
import com.renrevo.analytics.client.LogEventPackage.OrderEntry;
import com.renrevo.eventstat.EventStat;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities.Signup.OrderStatus;
import com.renrevo.proto.Activities.SignupBrief;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.OrderDetailsActivity;
import com.renrevo.ui.fragment.MyApplyActFragment;
import com.renrevo.ui.fragment.MyLikeActFragment;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyApplyActListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<SignupBrief> data;
	/**
	 * Chooses what the row's date field shows: the signup's create time when true, the activity's
	 * start time when false; it starts false and only takes effect on the next redraw.
	 */
	private boolean isOrderByCreate;
	private BaseFragment baseFragment;

	/**
	 * Dot backgrounds for the timeline, cycled by row position modulo 4.
	 */
	private int[] pointDrawable = new int[] {
			R.drawable.shape_myapply_circle1, R.drawable.shape_myapply_circle2,
			R.drawable.shape_myapply_circle3, R.drawable.shape_myapply_circle4 };

	public MyApplyActListViewAdapter(Activity activity,
			BaseFragment baseFragment) {
		mActivity = activity;
		this.baseFragment = baseFragment;
		data = new ArrayList<SignupBrief>();
		isOrderByCreate = false;
	}

	/**
	 * 设置时间显示方式
	 * 
	 * @param isOrderByCreate
	 *            true: 显示报名创建时间; false: 显示活动开始时间
	 */
	public void setIsOrderByCreate(boolean isOrderByCreate) {
		this.isOrderByCreate = isOrderByCreate;
	}

	/**
	 * 更新数据并刷新ListView
	 * 
	 * @param data
	 */
	public void refreshData(List<SignupBrief> data) {
		// The given list is kept by reference, not copied, so later addData and deleteData calls
		// change the caller's list too; a null list throws at data.size().
		this.data = data;
		notifyDataSetChanged();
		// setNoContentBg receives true when at least one row remains; a fragment of any other type
		// is not told anything.
		if (baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}else if (baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}
	
	/**
	 * 添加数据并刷新ListView
	 * 
	 * @param more
	 */
	public void addData(List<SignupBrief> more) {
		data.addAll(more);
		notifyDataSetChanged();
		if (baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}else if (baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}

	public void deleteData(SignupBrief signupBrief) {
		// Removes the first element equal to signupBrief; if none matches, the list is unchanged
		// but it is still redrawn and the fragment is still notified.
		data.remove(signupBrief);
		notifyDataSetChanged();
		if (baseFragment instanceof MyApplyActFragment) {
			((MyApplyActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}else if (baseFragment instanceof MyLikeActFragment) {
			((MyLikeActFragment) baseFragment).setNoContentBg(data.size() != 0);
		}
	}

	public List<SignupBrief> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SignupBrief getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_my_apply_act_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final SignupBrief now = data.get(position);

		// The first row hides the line above its dot, and INVISIBLE keeps that line's space; the
		// last row shows the end marker, so a one-row list gets both.
		if (position == 0) {
			viewHold.topTimeLine.setVisibility(View.INVISIBLE);
		} else {
			viewHold.topTimeLine.setVisibility(View.VISIBLE);
		}

		if (position == getCount() - 1) {
			viewHold.timeLineEnd.setVisibility(View.VISIBLE);
		} else {
			viewHold.timeLineEnd.setVisibility(View.GONE);
		}
		
		ImageLoaderHelper.displayActPoster(now.getActivity().getPoster(),
				viewHold.actImageView);
		viewHold.actTitleTextView.setText(now.getActivity().getTitle());
		// For example, position 5 gives index 1, the second circle shape.
		viewHold.viewpoint.setBackgroundResource(pointDrawable[position % 4]);
		viewHold.actAddressTextView.setText("地址："
				+ now.getActivity().getAddress());
		viewHold.orderId.setText("" + now.getId());

		// CANCEL_APPLIED is shown exactly like SUCCESS, including the validated-ticket text; if
		// the status matches none of the four branches, the label keeps whatever text and colour
		// the recycled row last had.
		if (OrderStatus.SUCCESS == now.getStatus()) {
			viewHold.orderStatusTextView.setTextColor(Color
					.parseColor("#57CC6D"));
			if (now.getIsValidated()) {
				viewHold.orderStatusTextView.setText("报名成功,已验票");
			}else{
				viewHold.orderStatusTextView.setText("报名成功");
			}
			
		} else if (OrderStatus.WAITING_PAYMENT == now.getStatus()) {
			viewHold.orderStatusTextView.setText("待支付");
			viewHold.orderStatusTextView.setTextColor(Color
					.parseColor("#FF3366"));
		} else if (OrderStatus.CANCEL_APPLIED == now.getStatus()) {
			viewHold.orderStatusTextView.setTextColor(Color
					.parseColor("#57CC6D"));
			if (now.getIsValidated()) {
				viewHold.orderStatusTextView.setText("报名成功,已验票");
			}else{
				viewHold.orderStatusTextView.setText("报名成功");
			}
		} else if (OrderStatus.CANCELED == now.getStatus()) {
			viewHold.orderStatusTextView.setText("报名取消");
			viewHold.orderStatusTextView.setTextColor(Color
					.parseColor("#FF3366"));
		}

		// getEndTime is compared directly with System.currentTimeMillis(), so the ended badge
		// appears once the current epoch millisecond passes it.
		if (System.currentTimeMillis() > now.getActivity().getEndTime()) {
			viewHold.actHasbeanendImageView.setVisibility(View.VISIBLE);
		} else {
			viewHold.actHasbeanendImageView.setVisibility(View.INVISIBLE);
		}

		// The price is divided by 100 before formatting; for example, 1550 becomes 15.5 and is
		// passed to StringUtils.floatFormat with 2. A price of zero or less shows the free label
		// instead.
		if (now.getPrice() > 0) {
			final float price = ((float) now.getPrice()) / 100f;
			viewHold.orderTotalPrice.setText("¥"
					+ StringUtils.floatFormat(price, 2));
		} else {
			viewHold.orderTotalPrice.setText("免费");
		}

		viewHold.actApplyTimeTextView.setText("时间："
				+ now.getActivity().getDisplayTime());

		if (isOrderByCreate) {
			viewHold.actCreateTimeTextView.setText(DateUtils
					.getFormatTime_style1(now.getCreateTime()));
		} else {
			viewHold.actCreateTimeTextView.setText(DateUtils
					.getFormatTime_style1(now.getActivity().getStartTime()));
		}

		// A new listener is attached on every bind so a recycled row opens the signup it now
		// shows; statActClick is always called, even when the owning fragment is neither known
		// type and no screen opens.
		viewHold.actLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatUtils.statActClick(now.getActivity().getOldId(),7);
				gotoActDetailActivity(now);
			}
		});
		return convertView;
	}

	/**
	 * 跳转至订单详情（我的报名）或活动详情（我的喜欢）
	 * 
	 * @param signupBrief
	 */
	private void gotoActDetailActivity(SignupBrief signupBrief) {
        // For MyApplyActFragment, opens OrderDetailsActivity with the order id and a frompath of
        // "myapply" under request code MyActActivity.MYREQUESTMYORDER, then logs the navigation
        // with the signup status mapped to the analytics order status.
        if (baseFragment instanceof MyApplyActFragment) {
            Intent intent = new Intent(mActivity, OrderDetailsActivity.class);
            intent.putExtra("orderId", signupBrief.getId());
            intent.putExtra("frompath", "myapply");
            mActivity.startActivityForResult(intent, MyActActivity.MYREQUESTMYORDER);

            final OrderEntry.Builder orderEntry = OrderEntry.newBuilder();
            orderEntry.setOrderId(signupBrief.getId());
            // CANCEL_APPLIED is reported as SUCCEEDED, matching the label in getView; any other
            // status leaves the order status unset on the builder.
            if (signupBrief.getStatus() == OrderStatus.SUCCESS) {
                orderEntry.setOrderStatus(OrderEntry.OrderStatus.SUCCEEDED);
            } else if (signupBrief.getStatus() == OrderStatus.WAITING_PAYMENT) {
                orderEntry.setOrderStatus(OrderEntry.OrderStatus.PENDING);
            } else if (signupBrief.getStatus() == OrderStatus.CANCELED) {
                orderEntry.setOrderStatus(OrderEntry.OrderStatus.CANCELED);
            } else if (signupBrief.getStatus() == OrderStatus.CANCEL_APPLIED) {
                orderEntry.setOrderStatus(OrderEntry.OrderStatus.SUCCEEDED);
            }
            EventStat.onNavigationEvent(
                    NavigationEvent.Page.MY_ACTIVITY_ORDER,
                    NavigationEvent.Page.ACTIVITY_ORDER_DETAIL,
                    orderEntry.build());
        }else if (baseFragment instanceof MyLikeActFragment) {
            // For MyLikeActFragment, the navigation is logged before ActDetailActivity is started
            // with the activity's old id under request code 1; any other fragment type opens
            // nothing.
            final ActivityDetailEntry.Builder activityDetailEntry = ActivityDetailEntry.newBuilder();
            activityDetailEntry.setActivityId(signupBrief.getActivity().getOldId());
            EventStat.onNavigationEvent(
                    NavigationEvent.Page.MY_ACTIVITY_LIKED,
                    NavigationEvent.Page.ACTIVITY_DETAIL,
                    activityDetailEntry.build());
            Intent intent = new Intent(mActivity, ActDetailActivity.class);
            intent.putExtra("actId", signupBrief.getActivity().getOldId());
            mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * UI容器类
	 */
	static class ViewHold {
		public View view;
		public View topTimeLine;
		public View timeLineEnd;
		public View actLayout;
		public ImageView actImageView;
		public TextView actTitleTextView;
		public TextView orderStatusTextView;
		public TextView actAddressTextView;
		public TextView actApplyTimeTextView;
		public TextView actCreateTimeTextView;
		public TextView orderTotalPrice;
		public TextView orderId;
		public View actHasbeanendImageView;
		public View viewpoint;

		/**
		 * Looks up every child view once per inflated row, so getView can rebind a recycled row
		 * without further findViewById calls.
		 */
		ViewHold(View layout) {
			view = layout;
			actTitleTextView = (TextView) view
					.findViewById(R.id.actTitle_textView);
			actAddressTextView = (TextView) view
					.findViewById(R.id.act_location);
			actApplyTimeTextView = (TextView) view
					.findViewById(R.id.act_takepalce_time_textView);
			orderId = (TextView) view.findViewById(R.id.order_id);
			actLayout = view.findViewById(R.id.act_containder);
			actCreateTimeTextView = (TextView) view
					.findViewById(R.id.actCreateTime_textView);
			orderStatusTextView = (TextView) view
					.findViewById(R.id.order_status_textView);
			orderTotalPrice = (TextView) view.findViewById(R.id.order_total_price);
			topTimeLine = view.findViewById(R.id.top_time_line);
			timeLineEnd = view.findViewById(R.id.time_line_end);
			actImageView = (ImageView) view.findViewById(R.id.act_imageView);
			actHasbeanendImageView = view
					.findViewById(R.id.act_hasbeanend_imageView);
			viewpoint = view.findViewById(R.id.viewpoint);
		}
	}
}
