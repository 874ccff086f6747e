/*
 * Backs the list of activities the user has published. getView fills each recycled row with an
 * ActBean's title, its creation time shown relative to now, and a visibility badge. A tap on a row
 * opens the management screen, and a long press opens a three-item menu. The list changes only
 * through refreshData, addData and deleteData. Each of these notifies the list view and then tells
 * MyPublishActView whether any rows remain. Deletion runs in a fixed order: menu choice,
 * confirmation dialog, an asynchronous request through WebUtils, and removal of the local row only
 * after DeletePublishedActHandler sees a reply with no error.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.activity.ActManageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MyPublishActView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HandlerLeak is suppressed because DeletePublishedActHandler is an inner, non-static Handler that
 * keeps a reference to this adapter and its activity.
 */
@SuppressLint("HandlerLeak")
public class MyPublishActListViewAdapter extends BaseAdapter {
	public static final String ACT_RECOMMEND_DESCRIPTION_STRING = "已推荐";
	public static final String ACT_PUBLIC_DESCRIPTION_STRING = "公开";
	public static final String ACT_NO_PUBLIC_DESCRIPTION_STRING = "非公开";
	public static final String NO_ACT_BRIEF_INFO_CONTENT = "暂无活动简介";
	
	private static final int MANAGE_ACT = 1;
	private static final int DELETE = 2;
	
	private static final int SCAN_ACT_DETAIL = 0;
	/**
	 * The long-press menu switches on the index of this array, so 0 opens details, 1 opens
	 * management and 2 starts deletion; reordering it means changing that switch too.
	 */
	private String[] mDialogItems = { "查看详情", "管理活动", "删除"};
	
	private Activity mActivity;
	/**
	 * Never null as long as refreshData is not given null: it starts empty, and getCount and
	 * getView read it directly.
	 */
	private List<ActBean> data; 
	private MyPublishActView mMyPublishActView;
	
	public MyPublishActListViewAdapter(Activity activity, MyPublishActView myPublishActView) {
		mActivity = activity;
		mMyPublishActView = myPublishActView;
		data = new ArrayList<ActBean>();
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so later addData and deleteData calls also
	 * change the caller's list.
	 */
	public void refreshData(List<ActBean> data) {
		this.data = data;
		notifyDataSetChanged();
		// Passes true when at least one row exists and false when the list is empty.
		mMyPublishActView.setNoContentBg(data.size() != 0);
	}
	
	/**
	 * Appends after the existing rows, so 10 rows plus a page of 5 gives getCount 15.
	 */
	public void addData(List<ActBean> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
		mMyPublishActView.setNoContentBg(this.data.size() != 0);
	}
	
	public void deleteData(ActBean act) {
		// Matching uses ActBean's equals; if nothing matches, the list is unchanged but the view
		// is still notified.
		this.data.remove(act);
		notifyDataSetChanged();
		mMyPublishActView.setNoContentBg(data.size() != 0);
	}
	
	public List<ActBean> getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A recycled row already carries its ViewHold in its tag, so findViewById runs only when a
		// row is freshly inflated.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_publish_act_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Captured as final so the listeners below act on this row's act; they are set again on
		// every call because a recycled row still holds the listeners of the item it showed
		// before.
		final ActBean now = data.get(position);
		viewHold.actTitleTextView.setText(now.getTitle());
		viewHold.actCreateTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_create())));
		
		// act_public takes priority: a non-public act shows the non-public badge even if recommend
		// is set, and a public act shows the recommended badge only when recommend is nonzero.
		if(now.getAct_public() == 0) {//未公开
			viewHold.actStateImageView.setImageResource(R.drawable.my_published_act_no_public);
			viewHold.actStateTextView.setText(ACT_NO_PUBLIC_DESCRIPTION_STRING);
		} else {
			if(now.getRecommend() == 0) {
				viewHold.actStateImageView.setImageResource(R.drawable.my_published_act_public);
				viewHold.actStateTextView.setText(ACT_PUBLIC_DESCRIPTION_STRING);
			} else {
				viewHold.actStateImageView.setImageResource(R.drawable.my_published_act_recommend);
				viewHold.actStateTextView.setText(ACT_RECOMMEND_DESCRIPTION_STRING);
			}
		}
		
		viewHold.actLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoActManageActivity(now);
			}
		});
		
		viewHold.actLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showOnLongClickDialog(now);
				// Returning true consumes the long press so the ordinary click does not also fire.
				return true;
			}
		});
		
		return convertView;
	}

	private void gotoActManageActivity(ActBean act) {
		Intent intent = new Intent(mActivity, ActManageActivity.class);
		intent.putExtra("act", act);
		mActivity.startActivityForResult(intent, MANAGE_ACT);
	}
	
	/**
	 * LongClick dialog结果前往活动的详情页面
	 */
	private void gotoActDetailActivity(ActBean act) {
		Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
		intent.putExtra("act", act);
		// Uses the same MANAGE_ACT request code as the management screen, so the two results share
		// one code in the activity's onActivityResult.
		mActivity.startActivityForResult(intent, MANAGE_ACT);
	}
	
	public void showOnLongClickDialog(final ActBean act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 查看活动
					gotoActDetailActivity(act);
					break;
				case 1://管理活动
					gotoActManageActivity(act);
					break;
				case 2:// 删除
					clickDeleteAct(act);
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The act itself is handed to the handler so that the same instance can be removed from the
	 * list once the server confirms.
	 */
	private void deleteAct(ActBean act) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("actid", act.getId()));		
		
		WebUtils.AsynHttpConnectWithDialog(2, new DeletePublishedActHandler(act), mActivity,
				"http://www.campus-events.example/foo/api/v1/appactivity/deleteact/", params, BaseBean.class);
	}
	
	
	/**
	 * Cancelling this confirmation leaves both the server and the list untouched; only the
	 * positive button reaches deleteAct.
	 */
	private void clickDeleteAct(final ActBean act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("删除该活动？"); 
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//delete act;
				deleteAct(act);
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
	
	/**
	 * Created inside a dialog callback on the main thread, so handleMessage runs on the main
	 * looper and can show toasts and update the list.
	 */
	class DeletePublishedActHandler extends Handler {
		private ActBean mAct;
		public DeletePublishedActHandler(ActBean act){
			mAct = act;
		}	
		
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a parsed BaseBean in obj; any other value carries a String
			// message in obj, which is shown as a toast.
			if (msg.what == 200) {// 解析成功
				BaseBean resultBean = (BaseBean) msg.obj;
				// A non-null error from the server leaves the row in place and shows the error
				// text.
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					deleteData(mAct);
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	static class ViewHold {
		public TextView actTitleTextView;
		public TextView actCreateTimeTextView;
		public ImageView actStateImageView;
		public TextView actStateTextView;
		public LinearLayout actLayout;
		
		public View view;
		
		ViewHold(View layout) {
			view = layout;
			actTitleTextView = (TextView) view.findViewById(R.id.actTitle_textView);
			actCreateTimeTextView = (TextView) view.findViewById(R.id.actCreateTime_textView);
			actStateImageView = (ImageView) view.findViewById(R.id.actState_imageView);
			actStateTextView = (TextView) view.findViewById(R.id.actState_textView);
			actLayout = (LinearLayout) view.findViewById(R.id.act_linearLayout);
		}
	}
}
