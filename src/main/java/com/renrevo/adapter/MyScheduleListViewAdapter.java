/*
 * Backs the user's schedule list. Each ScheduleBean row shows a title, a deadline derived from its
 * begin date, an address and an alarm switch. Tapping a row first fetches fresh details through
 * ActDetailPageActivity.refreshAct, and only when that succeeds does it record a click statistic
 * and open the detail page. The alarm switch adds or cancels a ScheduleHelper alarm and writes the
 * new state back into the bean, which getView reads on the next bind. Deletion runs in order: menu
 * choice, confirmation, an asynchronous cancel request, and then, on a reply with no error, local
 * removal followed by ScheduleHelper.cancelSchedule.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.MyScheduleActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActDetailBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.ScheduleBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.ScheduleHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HandlerLeak is suppressed because DeleteScheduleHandler is an inner, non-static Handler holding
 * this adapter and its activity.
 */
@SuppressLint("HandlerLeak")
public class MyScheduleListViewAdapter extends BaseAdapter {
	private static final int DELETE = 0;
	
	/**
	 * Single-item menu; the click switch handles only index 0, as delete.
	 */
	private String[] mDialogItems = { "删除" };
	
	/**
	 * Typed as MyScheduleActivity because every data change calls its setNoContentBg with whether
	 * rows remain.
	 */
	private MyScheduleActivity mActivity;
	private List<ScheduleBean> data;
	
	public MyScheduleListViewAdapter(MyScheduleActivity activity) {
		mActivity = activity;
		data = new ArrayList<ScheduleBean>();
	}
	
	/**
	 * Stores the passed list itself, so clear, addData and deleteData later modify the caller's
	 * list as well.
	 */
	public void refreshData(List<ScheduleBean> data) {
		this.data = data;
		notifyDataSetChanged();
		mActivity.setNoContentBg(data.size() != 0);
	}
	
	public List<ScheduleBean> getData() {
		return data;
	}

	/**
	 * Empties the current list in place, which also empties any list that was handed in through
	 * refreshData.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
		mActivity.setNoContentBg(data.size() != 0);
	}
	
	public void addData(List<ScheduleBean> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
		mActivity.setNoContentBg(this.data.size() != 0);
	}
	
	public void deleteData(ScheduleBean scheduleBean) {
		// Matching uses ScheduleBean's equals; a bean not in the list leaves it unchanged, but the
		// view is still notified and the empty state rechecked.
		this.data.remove(scheduleBean);
		notifyDataSetChanged();
		mActivity.setNoContentBg(this.data.size() != 0);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ScheduleBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * InflateParams is suppressed because the row is inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Only a fresh inflation creates a ViewHold; a recycled row reuses the one stored in its
		// tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_schedule_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final ScheduleBean now = data.get(position);
		viewHold.scheduleTitleTextView.setText(now.getTitle());
		
		// The deadline is computed from the begin date, and DisplayTime returns null once it has
		// passed.
		String actInfoEndTime = DisplayTime.getActInfoEndTime(DateHelper.stringCNToDateTime(now.getDate_begin()));
		// A null result shows the overdue clock icon and fixed text; a non-null result shows the
		// normal icon with the returned time plus a suffix.
		if(actInfoEndTime == null) {//已截止
			viewHold.scheduleClockImageView.setImageResource(R.drawable.act_time_icon_overdue);
			viewHold.scheduleTimeTextView.setText("已截止");
		} else {//未截止
			viewHold.scheduleClockImageView.setImageResource(R.drawable.act_time_icon);
			viewHold.scheduleTimeTextView.setText(actInfoEndTime + "截止");
		}
		viewHold.scheduleAddressTextView.setText(now.getAddress());
		
		viewHold.scheduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches current details before navigating, so the detail page receives an
				// ActDetailBean rather than the list's ScheduleBean; on failure only the reason is
				// toasted and no screen opens.
				ActDetailPageActivity.refreshAct(now.getId(), mActivity, 1, new ActDetailPageActivity.RefreshActListener() {
					@Override
					public void onSucceed(ActDetailBean actDetailBean) {
						//统计活动点击量
						StatUtils.statActClick(actDetailBean.getId(), 8);
						
						Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
						intent.putExtra("act", actDetailBean);
						mActivity.startActivityForResult(intent, 1);
					}
					
					@Override
					public void onFailed(String reason) {
						Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		viewHold.scheduleLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showOnLongClickDialog(now);
				return true;
			}
		});
		// The switch state is read from the bean on every bind, so a recycled row shows this
		// schedule's state and not the state of the row it held before.
		viewHold.scheduleButton.setSwitch(now.isAlarmNotify());//set state
		viewHold.scheduleButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// Alarms are added and cancelled by the schedule id, so the same id must be used
				// for both.
				if(state) {//if checked, add alarm
					ScheduleHelper.addScheduleAlarm(mActivity, now.getId());
				} else {//cancel alarm
					ScheduleHelper.cancelScheduleAlarm(mActivity, now.getId());
				}	
				
				// Storing the state in the bean keeps it across scrolling, and
				// notifyDataSetChanged rebinds the visible rows from the beans.
				now.setAlarmNotify(state);
				MyScheduleListViewAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public void showOnLongClickDialog(final ScheduleBean scheduleBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0://删除
					clickDeleteSchedule(scheduleBean);
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void deleteSchedule(ScheduleBean scheduleBean) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		// The schedule's id is sent under the actid key, alongside the current session and user
		// ids from UserInfo.
		params.add(new BasicNameValuePair("actid", scheduleBean.getId()));		
		
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, new DeleteScheduleHandler(scheduleBean), mActivity,
				"http://www.campus-events.example/foo/api/v1/appactivity/cancelcollect/", params, BaseBean.class);
	}
	
	/**
	 * Only the positive button reaches deleteSchedule; cancelling leaves the server, the list and
	 * any alarm unchanged.
	 */
	private void clickDeleteSchedule(final ScheduleBean scheduleBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("删除该日程？"); 
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//delete schedule;
				deleteSchedule(scheduleBean);
			}
		}); 
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//do nothing;
			}
		}); 
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	//删除日程
	class DeleteScheduleHandler extends Handler {
		private ScheduleBean mScheduleBean;
		public DeleteScheduleHandler(ScheduleBean scheduleBean){
			mScheduleBean = scheduleBean;
		}	
		
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a BaseBean in obj; any other value carries a String reason in
			// obj, which is toasted.
			if (msg.what == 200) {// 解析成功
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// The row is removed first and then the same bean is passed to
					// ScheduleHelper.cancelSchedule; a server error skips both.
					deleteData(mScheduleBean);
					
					ScheduleHelper.cancelSchedule(mActivity, mScheduleBean);
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated and reused on every
	 * later bind.
	 */
	static class ViewHold {
		public LinearLayout scheduleLayout;
		public TextView scheduleTitleTextView;
		public TextView scheduleTimeTextView;
		public ImageView scheduleClockImageView;
		public TextView scheduleAddressTextView;
		public SwitchButton scheduleButton;

		ViewHold(View layout) {
			scheduleLayout = (LinearLayout) layout.findViewById(R.id.schedule_linearLayout);
			scheduleTitleTextView = (TextView) layout.findViewById(R.id.scheduleTitle_textview);
			scheduleTimeTextView = (TextView) layout.findViewById(R.id.scheduleTime_textview);
			scheduleClockImageView = (ImageView) layout.findViewById(R.id.scheduleClock_imageview);//time clock
			scheduleAddressTextView = (TextView) layout.findViewById(R.id.scheduleAddress_textView);
			scheduleButton = (SwitchButton) layout.findViewById(R.id.schedule_switchButton);
		}
	}
}
