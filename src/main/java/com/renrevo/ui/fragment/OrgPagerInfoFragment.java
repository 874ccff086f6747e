package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.OrgInfoReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.activity.ChatActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 组织信息查看
 * 
 */
public class OrgPagerInfoFragment extends BaseFragment {

	private OrgInfoReturnBean mOrgInfoReturnBean;
	private TextView orgIntroTextView;
	private String mOrgId;


@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.layout_org_info_view, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		orgIntroTextView = (TextView) view.findViewById(R.id.orgIntro_editText);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	public void setData(String orgId) {
		this.mOrgId = orgId;
		getOrgInfo(false);
	}

	/**
	 * 联系组织
	 * 
	 */
	public void contactOrg() {
		if (!User.getInstance().isLogin()) {
			Intent intent = new Intent(mActivity, LoginIndexActivity.class);
			mActivity.startActivityForResult(intent, 1);
		} else if (!User.getInstance().isHxLogin()) {
			Toast.makeText(mActivity, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT)
					.show();
		} else if (mOrgInfoReturnBean != null) {
			gotoChatActivity();
		} else {
			getOrgInfo(true);
		}
	}

	private void gotoChatActivity() {
		if (mOrgInfoReturnBean != null) {
			EMChatInfoHelper.insertUser(mOrgInfoReturnBean.getUserid(),
					mOrgInfoReturnBean.getUserinfoid(),
					1,
					mOrgInfoReturnBean.getName(),
					mOrgInfoReturnBean.getFigureurl(),
					mOrgInfoReturnBean.getHx_username());
			Intent intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra(
					"chatType",
					1);
			intent.putExtra("userId", mOrgInfoReturnBean.getHx_username());
			LogEventPackage.ChatEntry.Builder option = LogEventPackage.ChatEntry.newBuilder();
			option.setChatId(mOrgInfoReturnBean.getHx_username());
			EventStat.
			onNavigationEvent(LogEventPackage.NavigationEvent.Page.PERSON_PAGE, LogEventPackage.NavigationEvent.Page.CHAT,
					option.build());
			mActivity.startActivityForResult(intent, 1);
		}

	}

	private void getOrgInfo(boolean gotoChatActivity) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("orgid", mOrgId));
		if (User.getInstance().isLogin()) {
			param.add(new BasicNameValuePair("userid", User.getInstance()
					.getUuid()));
			param.add(new BasicNameValuePair("sessionid", User.getInstance()
					.getSessionId()));
		}
		if (gotoChatActivity) {
			WebUtils.AsynHttpConnectWithDialog(0, new GetOrgInfoHandler(true),
					mActivity, AppConfig.GET_ORG_INFO, param,
					OrgInfoReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, new GetOrgInfoHandler(),
					AppConfig.GET_ORG_INFO, param, OrgInfoReturnBean.class);
		}
	}
@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2) {
			getOrgInfo(false);
		}
	}

	@SuppressLint("HandlerLeak")
	class GetOrgInfoHandler extends Handler {
		private boolean gotoChatActivity = false;
		public GetOrgInfoHandler() {

		}

		public GetOrgInfoHandler(boolean gotoChatActivity) {
			super();
			this.gotoChatActivity = gotoChatActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgInfoReturnBean ob = (OrgInfoReturnBean) msg.obj;
				if (ob.getError() != null) {
					Toast.makeText(mActivity, ob.getError(), Toast.LENGTH_SHORT)
							.show();
				} else {
					mOrgInfoReturnBean = ob;
					orgIntroTextView.setText(ob.getContent());
					if (mActivity instanceof OrgPageActivity) {
						((OrgPageActivity) mActivity).setOrgName(ob.getName());
						((OrgPageActivity) mActivity).setOrgAvatar(ob
								.getFigureurl());
						((OrgPageActivity) mActivity)
								.setOrgSubscribed(ob.getIf_subscribe());
						if (ob.getIf_subscribe() == 0) {
							((OrgPageActivity) mActivity)
									.setOrgSubscribedButton(R.drawable.org_newsubscribe_add_white);
						} else {
							((OrgPageActivity) mActivity)
									.setOrgSubscribedButton(R.drawable.org_newsubscribe_cancel_white);
						}
					}
					if (gotoChatActivity) {
						gotoChatActivity();
					}
				}

			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

}
