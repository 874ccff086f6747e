/*
 * Shows an organization's introduction inside a tab and loads its details from the server using
 * the org id, plus the user's id and session when logged in. Results arrive in GetOrgInfoHandler.
 * On success it stores the bean and fills the intro text, and when the host is OrgPageActivity it
 * also passes the name, avatar and subscription state to it. contactOrg opens a one-to-one chat
 * with the org. It first sends a logged-out user to login, and when the info is not yet loaded it
 * fetches it with a progress dialog. A refresh or a result code of 2 reloads the info.
 */
package com.renrevo.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.activity.ChatActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class OrgInfoView extends TabIncludedView {
	private TextView orgIntroTextView;
	private String mOrgId;
	private OrgInfoReturnBean mOrgInfoReturnBean;
	
	public OrgInfoView(Activity activity, String orgId) {
		super(activity);
		mOrgId = orgId;
		
		mView = mActivity.getLayoutInflater().inflate(R.layout.layout_org_info_view, null);
		
		setViews();
	}

	private void setViews() {
		orgIntroTextView = (TextView) mView.findViewById(R.id.orgIntro_editText);
		
		// Loading starts from the constructor, without a dialog.
		getOrgInfo(false);
	}
	
	/**
	 * The login screen is started with request code 1, and onActivityResult reloads the info when
	 * the result code is 2.
	 */
	public void contactOrg() {
		if (!User.getInstance().isLogin()) {
			Intent intent = new Intent(mActivity, LoginIndexActivity.class);
			mActivity.startActivityForResult(intent , 1);
			return;
		}
		
		if (!User.getInstance().isHxLogin()) {
			Toast.makeText(mActivity, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// With info already loaded the chat opens at once; otherwise it is fetched with a dialog
		// and the handler opens the chat on success.
		if (mOrgInfoReturnBean != null) {
			gotoChatActivity();
		} else {
			getOrgInfo(true);
		}
	}
	
	private void gotoChatActivity() {
		if (mOrgInfoReturnBean != null){
			// Records the org's ids, name, avatar and chat username with EMChatInfoHelper before
			// opening the chat. The chat is addressed by hx_username, not by the org id.
			EMChatInfoHelper.insertUser(mOrgInfoReturnBean.getUserid(), mOrgInfoReturnBean.getUserinfoid(), 
    				1, mOrgInfoReturnBean.getName(), mOrgInfoReturnBean.getFigureurl(), mOrgInfoReturnBean.getHx_username());
			Intent intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", mOrgInfoReturnBean.getHx_username());
			mActivity.startActivityForResult(intent , 1);
		}
	}
	
	@Override
	public void onRefresh() {
		getOrgInfo(false);
	}
	
	private void getOrgInfo(boolean gotoChatActivity) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("orgid", mOrgId));
		
		// When logged out only orgid is sent.
		if (User.getInstance().isLogin())
		{
			nameValuePairs.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
			nameValuePairs.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		}
		
		if (gotoChatActivity) {
			WebUtils.AsynHttpConnectWithDialog(0, new GetOrgInfoHandler(true), 
					mActivity, AppConfig.GET_ORG_INFO, nameValuePairs, OrgInfoReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, new GetOrgInfoHandler(), 
					AppConfig.GET_ORG_INFO, nameValuePairs, OrgInfoReturnBean.class);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class GetOrgInfoHandler extends Handler {
		private boolean gotoChatActivity = false;
		
		public GetOrgInfoHandler() {
			super();
		}
		
		public GetOrgInfoHandler(boolean gotoChatActivity) {
			super();
			this.gotoChatActivity = gotoChatActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries the parsed bean in obj; any other value carries an error
			// string.
			if (msg.what == 200) {
				OrgInfoReturnBean resultBean = (OrgInfoReturnBean) msg.obj;
				
				// A server error leaves the earlier mOrgInfoReturnBean in place and does not open
				// the chat.
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
					return;
				}
				
				mOrgInfoReturnBean = resultBean;
				
				orgIntroTextView.setText(resultBean.getContent());
				
				if (mActivity instanceof OrgPageActivity) {
					((OrgPageActivity) mActivity).setOrgName(resultBean.getName());
					((OrgPageActivity) mActivity).setOrgAvatar(resultBean.getFigureurl());
					((OrgPageActivity) mActivity).setOrgSubscribed(resultBean.getIf_subscribe());
					// An If_subscribe of 0 shows the add-subscription button; any other value
					// shows the cancel button.
					if (resultBean.getIf_subscribe() == 0) {
						((OrgPageActivity) mActivity).setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
					} else {
						((OrgPageActivity) mActivity).setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
					}
				}
				
				if (gotoChatActivity) {
					gotoChatActivity();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
    }

	/**
	 * Reacts only to result code 2, whatever the request code, by reloading without a dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:
			getOrgInfo(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFirstTouchOrBack() {
	}

	public void onResume() {
		
	}
}
