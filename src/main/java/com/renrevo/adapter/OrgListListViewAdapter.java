/*
 * Lists organizations with their logo, name, published activity count, latest activity and a
 * follow toggle, binding OrgBean rows through a cached ViewHold. The host loads data with
 * refreshData or addData, and both also tell an optional MyOrgSubscribeView whether there is any
 * content. Tapping the logo or the row opens the organization page, and tapping the latest
 * activity opens its detail page. Tapping the follow icon either sends the user to login or posts
 * a subscribe or unsubscribe request, whose Handler updates the bean's if_subscribe flag and
 * redraws the list. Every navigation uses request code 1.
 */
package com.renrevo.adapter;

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
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.MainActivity;
import com.renrevo.activity.OrgListActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.RoundedRectImage;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.OrgBean;
import com.renrevo.jsonbean.SubscribeReturnBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MyOrgSubscribeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class OrgListListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<OrgBean> data;
	// Appended to the published activity count to form the count label, so a count of 12 shows as
	// 12个活动.
	public static final String ORG_ACT_COUNT_SUFFIX_STRING = "个活动";
	// Set only by the two-argument constructor; otherwise it stays null and the checks in
	// refreshData and addData skip it.
	private MyOrgSubscribeView mMyOrgSubscribeView;

	public OrgListListViewAdapter(Activity orgListActivity,
			MyOrgSubscribeView myOrgSubscribeView) {
		this.mActivity = orgListActivity;
		this.mMyOrgSubscribeView = myOrgSubscribeView;
		this.data = new ArrayList<OrgBean>();
	}

	public OrgListListViewAdapter(Activity orgListActivity) {
		this.mActivity = orgListActivity;
		this.data = new ArrayList<OrgBean>();
	}

	public void refreshData(List<OrgBean> data) {
		this.data = data;
		notifyDataSetChanged();
		// Passes true when the list now has at least one entry, for example false after a refresh
		// with an empty list.
		if (mMyOrgSubscribeView != null)
			mMyOrgSubscribeView.setNoContentBg(data.size() != 0);
	}

	public List<OrgBean> getData() {
		return data;
	}

	public void addData(List<OrgBean> more) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.item_org_list_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final OrgBean now = data.get(position);
		// Rows alternate backgrounds: odd positions get the gray selector and even ones the white,
		// so rows 0, 1 and 2 are white, gray and white.
		if (position % 2 == 1) {
			viewHold.orgLinearLayout
					.setBackgroundResource(R.drawable.org_listview_gray_bg_selector);
		} else {
			viewHold.orgLinearLayout
					.setBackgroundResource(R.drawable.org_listview_white_bg_selector);
		}
		// 显示头像
		ImageLoaderHelper.displayAvatar(now.getFigureurl(),viewHold.orgLogoImageView);
		// 显示是否关注
		if (data.get(position).getIf_subscribe() == 0) {
			viewHold.subscribeButton
					.setBackgroundResource(R.drawable.subscribe_add_button_pressed);
		} else {
			viewHold.subscribeButton
					.setBackgroundResource(R.drawable.subscribe_add_button);
		}

		viewHold.orgTitleTextView.setText(now.getName());
		viewHold.orgActCountTextView.setText(now.getPublished_act_count()
				+ ORG_ACT_COUNT_SUFFIX_STRING);
		// 圆角半径
		viewHold.orgLogoImageView.setRingWidth(4.0f);
		viewHold.orgLogoImageView.setRoundRadius(90.0f);
		viewHold.orgLogoImageView.setColor(Color.rgb(226, 227, 226));
		// 设置点击响应(进入组织页面)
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
				// Without a login, the user is sent to the login choice screen and no request is
				// made.
				if (!UserInfo.isLogin) {
					Intent intent = new Intent(mActivity,
							ChooseLoginActivity.class);
					mActivity.startActivityForResult(intent,
							1);
				} else {
					// The request carries the organizer id, user id and session id from UserInfo.
					// It adds joingroup=1 when the bean is not followed, or quitgroup=1 when it
					// is, and the same check picks the URL and handler.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair(
							"organizerid", now.getId()));
					params.add(new BasicNameValuePair(
							"userid", UserInfo.userId));
					params.add(new BasicNameValuePair(
							"sessionid",
							UserInfo.userSessionId));
					if (data.get(position).getIf_subscribe() == 0) {
						params.add(new BasicNameValuePair(
								"joingroup", String
										.valueOf(1)));
						// The handler is created inside the click callback, so it binds to the UI
						// thread's Looper and may touch views. It holds the bean captured at tap
						// time, so the reply updates that bean even if this row has since been
						// rebound to another one.
						WebUtils.AsynHttpConnectWithNonCancelableDialog(
								2,
								new AddSubscriptionHandle(now),
								mActivity,
								"https://www.app.example/foo/api/v1/organizer/appsubscribe/",
								params, SubscribeReturnBean.class);
					} else {
						params.add(new BasicNameValuePair(
								"quitgroup", String
										.valueOf(1)));
						WebUtils.AsynHttpConnectWithNonCancelableDialog(
								2,
								new CancelSubscriptionHandle(now),
								mActivity,
								"https://www.app.example/foo/api/v1/organizer/appunsubscribe/",
								params, SubscribeReturnBean.class);
					}
				}
			}
		});
		// A latest activity counts as present only when its id is non-null and non-empty. The
		// click handler repeats the same test on the captured nowAct.
		final ActBean nowAct = now.getLastest_act();
		if (nowAct.getId() != null && nowAct.getId().length() > 0) {
			viewHold.orgLastActTextView.setText(nowAct.getTitle());

			viewHold.orgLastActTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View arg0) {
					if (nowAct.getId() != null && nowAct.getId().length() > 0) {
						// The click is recorded through StatUtils, with code 6, only when the host
						// is a MainActivity or an OrgListActivity.
						if (mActivity instanceof MainActivity || mActivity instanceof OrgListActivity)
							StatUtils.statActClick(nowAct.getId(), 6);
						Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
						intent.putExtra("act",
								nowAct);
						mActivity.startActivityForResult(intent,
								1);
					}
				}
			});
		} else {
			// Clears the text and listener so a recycled row does not keep an earlier activity.
			// setClickable(false) must come after setOnClickListener, because on Android setting
			// any listener, even null, makes the view clickable.
			viewHold.orgLastActTextView.setText("");
			viewHold.orgLastActTextView.setOnClickListener(null);
			viewHold.orgLastActTextView.setClickable(false);
		}
		return convertView;
	}

	// Shared by the logo and row clicks. It passes the org id, name, avatar url and the row
	// position.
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
		public RoundedRectImage orgLogoImageView;
		public TextView orgActCountTextView;
		public TextView orgTitleTextView;
		public ImageView subscribeButton;
		public LinearLayout orgLinearLayout;
		public TextView orgLastActTextView;

		public View view;

		ViewHold(View layout) {
			view = layout;
			orgLinearLayout = (LinearLayout) view
					.findViewById(R.id.org_linearLayout);
			orgLogoImageView = (RoundedRectImage) view
					.findViewById(R.id.orgLogo_imageView);
			orgActCountTextView = (TextView) view
					.findViewById(R.id.orgActCount_textView);
			orgTitleTextView = (TextView) view
					.findViewById(R.id.orgTitle_textView);
			subscribeButton = (ImageView) view
					.findViewById(R.id.orgSubscribe_imageView);
			orgLastActTextView = (TextView) view.findViewById(R.id.orgLastAct_textView);
		}
	}

	// Handles the unsubscribe reply. A what of 200 carries a SubscribeReturnBean: a null error or
	// the error duplicated both set if_subscribe to 0 and redraw the list, and any other error
	// text is shown as a toast. Any other what value carries a String message, which is toasted.
	class CancelSubscriptionHandle extends Handler {
		private OrgBean mOrgBean;

		public CancelSubscriptionHandle(OrgBean orgBean) {
			mOrgBean = orgBean;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					if (resultBean.getError().equals("duplicated")) {
						mOrgBean.setIf_subscribe(0);
						notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mOrgBean.setIf_subscribe(0);
					notifyDataSetChanged();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// Works like CancelSubscriptionHandle but for the subscribe reply. It sets if_subscribe to 1
	// when the error is null or duplicated, so the icon switches to the plain drawable on the next
	// bind.
	class AddSubscriptionHandle extends Handler {
		private OrgBean mOrgBean;

		public AddSubscriptionHandle(OrgBean orgBean) {
			mOrgBean = orgBean;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				SubscribeReturnBean resultBean = (SubscribeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					if (resultBean.getError().equals("duplicated")) {
						mOrgBean.setIf_subscribe(1);
						notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mOrgBean.setIf_subscribe(1);
					notifyDataSetChanged();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
