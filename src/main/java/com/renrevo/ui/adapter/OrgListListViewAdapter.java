/*
 * Lists organisations with logo, name, published-activity count, subscribe toggle and latest
 * activity, and starts the follow-up screens or subscribe calls from taps. The host activity
 * supplies rows through refreshData and addData; when an optional fragment is given, it is told
 * after each change whether the list has content. A subscribe tap sends an asynchronous request
 * whose reply reaches one of two inner Handlers; they flip the row's subscribe flag and redraw.
 * Because rows are recycled, getView resets every field and listener on each call, clearing the
 * latest-activity text when there is none.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.OrgBean;
import com.renrevo.domain.jsonbean.SubscribeReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.OrgListActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.fragment.MySubscribeOrgSubscribeFragment;
import com.renrevo.ui.view.RoundedRectImage;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class OrgListListViewAdapter extends BaseAdapter {
	
	// Appended after the count, so a count of 5 is shown as "5" followed by this suffix.
	public static final String ORG_ACT_COUNT_SUFFIX_STRING = "个活动";
	// Null when built with the one-argument constructor; in that case no empty-state background is
	// updated.
	private MySubscribeOrgSubscribeFragment mMyOrgSubscribeView;
	private List<OrgBean> data;
	private Activity mActivity;
	
	public OrgListListViewAdapter(Activity orgListActivity) {
		mActivity = orgListActivity;
		data = new ArrayList<OrgBean>();
	}
	
	public OrgListListViewAdapter(Activity orgListActivity, MySubscribeOrgSubscribeFragment myOrgSubscribeView) {
		mActivity = orgListActivity;
		mMyOrgSubscribeView = myOrgSubscribeView;
		data = new ArrayList<OrgBean>();
	}
	
	public void refreshData(List<OrgBean> data) {
		this.data = data;
		notifyDataSetChanged();
		// Tells the fragment whether there is content: size 0 passes false, any other size passes
		// true.
		if (mMyOrgSubscribeView != null)
			mMyOrgSubscribeView.setNoContentBg(data.size() != 0);
	}
	
	public List<OrgBean> getData() {
		return data;
	}
	
	public void addData(List<OrgBean> more) {
		// Appends to whatever list refreshData last stored, so that list must accept additions.
		data.addAll(more);
		notifyDataSetChanged();
		if (mMyOrgSubscribeView != null)
			mMyOrgSubscribeView.setNoContentBg(data.size() != 0);
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_org_list_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final OrgBean now = data.get(position);
		
		// Alternates row backgrounds: positions 1 and 3 get the gray selector, 0 and 2 the white
		// one.
		if (position % 2 == 1)
			viewHold.orgLinearLayout.setBackgroundResource(R.drawable.org_listview_gray_bg_selector);
		else
			viewHold.orgLinearLayout.setBackgroundResource(R.drawable.org_listview_white_bg_selector);
		
		ImageLoaderHelper.displayAvatar(now.getFigureurl(),
				viewHold.orgLogoImageView);
		
		// The flag picks the button image: 0 (not subscribed) shows the pressed-style drawable,
		// any other value shows the plain one.
		if (data.get(position).getIf_subscribe() == 0)
			viewHold.subscribeButton.setBackgroundResource(R.drawable.subscribe_add_button_pressed);
		else
			viewHold.subscribeButton.setBackgroundResource(R.drawable.subscribe_add_button);

		viewHold.orgTitleTextView.setText(now.getName());
		
		viewHold.orgActCountTextView.setText(now.getPublished_act_count()
				+ ORG_ACT_COUNT_SUFFIX_STRING);

		// Ring width, radius and ring colour are set on every bind, not just when the view is
		// created.
		viewHold.orgLogoImageView.setRingWidth(4);
		viewHold.orgLogoImageView.setRoundRadius(90);
		viewHold.orgLogoImageView.setColor(Color.rgb(226, 227, 226));

		// Both the logo and the whole row open the same organisation page.
		viewHold.orgLogoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOrgPageActivity(now, position);
			}
		});

		viewHold.orgLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOrgPageActivity(now, position);
			}
		});

		viewHold.subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A user who is not logged in is sent to the login screen with request code 1, and
				// no request is made.
				if (!User.getInstance().isLogin()) {
					// 未登录，跳转登陆界面
					Intent intent = new Intent(mActivity,
							LoginIndexActivity.class);
					mActivity.startActivityForResult(intent, 1);
				} else {
					// Every request carries the organisation id plus the user's uuid and session
					// id; the join or quit flag is added below.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("organizerid", now
							.getId()));
					params.add(new BasicNameValuePair("userid", User
							.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User
							.getInstance().getSessionId()));

					// The flag is read when the tap happens, so a tap after an earlier reply has
					// flipped it sends the opposite request.
					if (data.get(position).getIf_subscribe() == 0) {
						params.add(new BasicNameValuePair("joingroup", String
								.valueOf(1)));
						// The Handler is built inside this click on the main thread, so its
						// handleMessage runs there and can touch views and show toasts.
						WebUtils.AsynHttpConnectWithNonCancelableDialog(
								2,
								new AddSubscriptionHandle(now), mActivity,
								AppConfig.PUT_ADD_SUBSCRIPTION, params,
								SubscribeReturnBean.class);
					} else {
						params.add(new BasicNameValuePair("quitgroup", String
								.valueOf(1)));
						WebUtils.AsynHttpConnectWithNonCancelableDialog(
								2,
								new CancelSubscriptionHandle(now), mActivity,
								AppConfig.PUT_CANCEL_SUBSCRIPTION, params,
								SubscribeReturnBean.class);
					}
				}
			}
		});
		
		final ActBean nowAct = now.getLastest_act();
		// Only a non-null, non-empty activity id counts as having a latest activity.
		if (nowAct.getId() != null && nowAct.getId().length() > 0) {
			viewHold.orgLastActTextView.setText(nowAct.getTitle());
			viewHold.orgLastActTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks the id again when tapped, then records statistics only when the host
					// is MainActivity or OrgListActivity.
					if (nowAct.getId() != null && nowAct.getId().length() > 0) {
						if (mActivity instanceof MainActivity || mActivity instanceof OrgListActivity)
							StatUtils.statActClick(nowAct.getId(), 6);
						
						Intent intent = new Intent(mActivity, ActDetailActivity.class);
						intent.putExtra("actBean", nowAct);
						// Logs an analytics event and a navigation event from the popular
						// organisation list to the activity detail page before opening it.
						UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "org_lastest_act");
						
						LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry.newBuilder();
			            builder.setActivityId(nowAct.getId());
			            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.POPULAR_ORG_LIST,
			                    LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL,
			                    builder.build());
			            
			            mActivity.startActivityForResult(intent, 1);
					}
				}
			});
		} else {
			// Recycled rows may still carry the previous row's title and listener, so both are
			// cleared and the text is made unclickable.
			viewHold.orgLastActTextView.setText("");
			viewHold.orgLastActTextView.setOnClickListener(null);
			viewHold.orgLastActTextView.setClickable(false);
		}

		return convertView;
	}

	// Holds the row's child views, found once at inflation so rebinding does not search the layout
	// again.
	static class ViewHold {
		public View view;
		public LinearLayout orgLinearLayout;
		public RoundedRectImage orgLogoImageView;// 社团logo
		public TextView orgActCountTextView;// 活动数量
		public TextView orgTitleTextView;// 社团名字
		public ImageView subscribeButton;// 订阅按钮
		public TextView orgLastActTextView; //最新活动

		ViewHold(View layout) {
			view = layout;
			orgLinearLayout = (LinearLayout) view.findViewById(R.id.org_linearLayout);
			orgLogoImageView = (RoundedRectImage) view.findViewById(R.id.orgLogo_imageView);
			orgActCountTextView = (TextView) view.findViewById(R.id.orgActCount_textView);
			orgTitleTextView = (TextView) view.findViewById(R.id.orgTitle_textView);
			subscribeButton = (ImageView) view.findViewById(R.id.orgSubscribe_imageView);
			orgLastActTextView = (TextView) view.findViewById(R.id.orgLastAct_textView);
		}
	}

	/**
	 * 进入社团页面
	 * 
	 * @param orgBean
	 */
	private void gotoOrgPageActivity(OrgBean orgBean, int position) {
		// Same extras as the grid version, including the list position, with request code 1 so the
		// host activity gets the result.
		Intent intent = new Intent(mActivity, OrgPageActivity.class);
		intent.putExtra("orgId", orgBean.getId());
		intent.putExtra("orgName", orgBean.getName());
		intent.putExtra("figureurl", orgBean.getFigureurl());
		intent.putExtra("position", position);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * 取消订阅社团
	 */
	class CancelSubscriptionHandle extends Handler {

		/**
		 * The row object whose subscribe flag is set to 0 once the cancel succeeds.
		 */
		private OrgBean mOrgBean;

		public CancelSubscriptionHandle(OrgBean orgBean) {
			mOrgBean = orgBean;
		}

		@Override
		public void handleMessage(Message msg) {

			// A what of 200 means obj is the parsed SubscribeReturnBean; any other value means obj
			// is an error message String, shown as a toast.
			if (msg.what == 200) {

				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;

				if (resultBean.getError() != null) {

					// A "duplicated" error is handled like success: the flag is set to 0 and the
					// list redraws. Any other error text is shown and the flag is left alone.
					if (resultBean.getError().equals("duplicated")) {
						mOrgBean.setIf_subscribe(0);
						OrgListListViewAdapter.this.notifyDataSetChanged();
					} else {
						// 取消订阅失败
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// 取消订阅成功
					mOrgBean.setIf_subscribe(0);
					OrgListListViewAdapter.this.notifyDataSetChanged();
				}

			} else {
				// 数据请求失败
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 添加订阅社团
	 */
	class AddSubscriptionHandle extends Handler {
		/**
		 * The row object whose subscribe flag is set to 1 once the add succeeds.
		 */
		private OrgBean mOrgBean;

		public AddSubscriptionHandle(OrgBean orgBean) {
			mOrgBean = orgBean;
		}

		@Override
		public void handleMessage(Message msg) {

			// Same reply handling as the cancel handler: 200 carries the parsed bean, anything
			// else carries a message String.
			if (msg.what == 200) {

				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;

				if (resultBean.getError() != null) {
					// Subscribing twice comes back as "duplicated", so the row is still marked
					// subscribed (1) and redrawn.
					if (resultBean.getError().equals("duplicated")) {
						// 订阅重复
						mOrgBean.setIf_subscribe(1);
						OrgListListViewAdapter.this.notifyDataSetChanged();
					} else {
						// 订阅失败
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 订阅成功
					mOrgBean.setIf_subscribe(1);
					OrgListListViewAdapter.this.notifyDataSetChanged();
				}
			} else {
				// 数据请求失败
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
