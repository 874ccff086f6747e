/*
 * Shows an organization's introduction and lets the user start a chat with it. The constructor
 * inflates the layout and fetches the org info by id right away. GetOrgInfoHandler caches the
 * result in mOrgInfoReturnBean and fills the intro text. When the host is an OrgPageActivity, the
 * handler also passes the name, avatar and subscription state up to it. contactOrg opens
 * ChatActivity from the cached bean, or fetches again and opens the chat once the response
 * arrives.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.jsonbean.OrgInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class OrgInfoView extends TabIncludedView {

	private TextView orgIntroTextView;
	private String mOrgId;
	/**
	 * Set only by a successful response and null until then, which makes contactOrg fetch again
	 * before chatting.
	 */
	private OrgInfoReturnBean mOrgInfoReturnBean;

	public OrgInfoView(Activity activity, String orgId) {
		super(activity);
		mOrgId = orgId;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_org_info_view, null);
		setViews();
	}

	@Override
	public void onFirstTouchOrBack() {
	}

	private void setViews() {
		orgIntroTextView = (TextView) mView.findViewById(R.id.orgIntro_textView);
		getOrgInfo(false);
	}

	/**
	 * Checks in order: app login, then chat login, then whether org info is cached. The first
	 * failed check ends the call, so a guest is sent to ChooseLoginActivity (request code 1) and
	 * never reaches the chat.
	 */
	public void contactOrg() {
		if (!UserInfo.isLogin) {
			Intent intent = new Intent(mActivity, ChooseLoginActivity.class);
			mActivity.startActivityForResult(intent, 1);
		} else if (!UserInfo.isHxLogin) {
			Toast.makeText(mActivity, "聊天尚未登录，请到主页登录",
					Toast.LENGTH_SHORT).show();
		} else if (mOrgInfoReturnBean != null) {
			gotoChatActivity();
		} else {
			// Info not loaded yet, because the first fetch failed or is still pending: fetch again
			// with the dialog variant and let the handler open the chat on success.
			getOrgInfo(true);
		}
	}

	/**
	 * Registers the org's ids, name, avatar and chat username with EMChatInfoHelper, then opens
	 * ChatActivity as chat type 1, keyed by that chat username.
	 */
	private void gotoChatActivity() {
		if (mOrgInfoReturnBean != null) {
			EMChatInfoHelper.insertUser(mOrgInfoReturnBean.getUserid(),
					mOrgInfoReturnBean.getUserinfoid(), 1,
					mOrgInfoReturnBean.getName(),
					mOrgInfoReturnBean.getFigureurl(),
					mOrgInfoReturnBean.getHx_username());
			Intent intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", mOrgInfoReturnBean.getHx_username());
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Guests send only orgid, while logged-in users also send userid and sessionid. The flag picks
	 * the request with a dialog and makes the handler open the chat after a successful response.
	 */
	private void getOrgInfo(boolean gotoChatActivity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orgid", mOrgId));
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
			params.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
		}
		if (gotoChatActivity) {
			WebUtils.AsynHttpConnectWithDialog(
					0,
					new GetOrgInfoHandler(true),
					mActivity,
					"http://www.appserver.example/foo/api/v1/organizer/getapporginfo/", params,
					OrgInfoReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					new GetOrgInfoHandler(),
					"http://www.appserver.example/foo/api/v1/organizer/getapporginfo/", params,
					OrgInfoReturnBean.class);
		}
	}

	@SuppressLint("HandlerLeak")
	class GetOrgInfoHandler extends Handler {
		private boolean gotoChatActivity = false;

		public GetOrgInfoHandler() {
			super();
		}

		public GetOrgInfoHandler(boolean gotoChatActivity) {
			this.gotoChatActivity = gotoChatActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 200 means msg.obj holds the parsed bean. Any other code means msg.obj is an
			// error string, shown as a toast.
			if (msg.what == 200) {
				OrgInfoReturnBean resultBean = (OrgInfoReturnBean) msg.obj;
				// A non-null error in the bean counts as failure: nothing is cached and the chat
				// is not opened.
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					mOrgInfoReturnBean = resultBean;
					orgIntroTextView.setText(resultBean.getContent());
					if (mActivity instanceof OrgPageActivity) {
						((OrgPageActivity) mActivity).setOrgName(resultBean
								.getName());
						((OrgPageActivity) mActivity).setOrgAvatar(resultBean
								.getFigureurl());
						((OrgPageActivity) mActivity)
								.setOrgSubscribed(resultBean.getIf_subscribe());
						// if_subscribe 0 shows the add-subscription icon; any other value shows
						// the cancel icon.
						if (resultBean.getIf_subscribe() == 0)
							((OrgPageActivity) mActivity)
									.setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
						else
							((OrgPageActivity) mActivity)
									.setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
					}
					if (gotoChatActivity) {
						gotoChatActivity();
					}
				}
			} else {
				String errorReturnInfo = (String) msg.obj;
				Toast.makeText(mActivity, errorReturnInfo, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onRefresh() {
		getOrgInfo(false);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from an activity started here reloads the info; the request code is not
		// checked.
		if (resultCode == 2) {
			getOrgInfo(false);
		}
	}

	public void onResume() {
		if (UserInfo.isLogin
				&& UserInfo.userIdentity == 1
				&& UserInfo.userInfoId != null
				&& UserInfo.userInfoId.equals(mOrgId)) {
		}
	}

}
