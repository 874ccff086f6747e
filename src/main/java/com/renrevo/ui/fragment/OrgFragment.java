package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.Url;
import com.renrevo.global.User.GlobalData;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.ChangeYouWanShangInfoActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.MyCreditsActivity;
import com.renrevo.ui.activity.MyLikeActivity;
import com.renrevo.ui.activity.MySubscribeActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.activity.OrgFansActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.activity.QrCodeScannerActivity;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.StringUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class OrgFragment extends BaseFragment implements PtrHandler,
		android.view.View.OnClickListener {

	private TextView orgNickNameTextView;
	private ImageView orgHeadPortraitImageView;
	private TextView unReadMsgNumberTextView;
	private TextView orgSchoolTextView; // 组织的所属学校
	private TextView orgBriefTextView; // 组织的简介

	private TextView baomingzongshu;
	private TextView jinrixinzengbaoming;
	private TextView zuorixinzengbaoming;
	private TextView zonghuodongkuang;
	private TextView zongliulangshu;
	private TextView jinriliulanshu;
	private TextView zuoriliulanshu;
	private PtrClassicFrameLayout mPtrclassicframlayout;
	private View guideView;

	public static boolean isNeedUpdateOrgInfo = false;

	private boolean hasStarted = false;
@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(getActivity(), "OrgFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				UmengStat.onFragPause(getActivity(), "OrgFragment");
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_org_fragment, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		mPtrclassicframlayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.mefragment_ptrclassicframlayout);
		mPtrclassicframlayout.setPtrHandler(this);
		orgNickNameTextView = (TextView) view
				.findViewById(R.id.org_nickName_textView);
		orgHeadPortraitImageView = (ImageView) view
				.findViewById(R.id.org_headPortrait_imageView);
		unReadMsgNumberTextView = (TextView) view
				.findViewById(R.id.unreadMsgNumber_textView);
		orgSchoolTextView = (TextView) view
				.findViewById(R.id.org_school_textView);
		orgBriefTextView = (TextView) view.findViewById(R.id.orgBrief_textView);

		view.findViewById(R.id.orgSubscribe_relativeLayout)
				.setOnClickListener(this);
		view.findViewById(R.id.myNotification_relativeLayout)
				.setOnClickListener(this);
		view.findViewById(R.id.org_mylike_Layout).setOnClickListener(this);
		view.findViewById(R.id.org_mycredit_Layout).setOnClickListener(this);

		view.findViewById(R.id.org_act_container).setOnClickListener(this);
		view.findViewById(R.id.org_fan_container).setOnClickListener(this);
		view.findViewById(R.id.org_ticket_container).setOnClickListener(this);

		view.findViewById(R.id.org_setting_Layout).setOnClickListener(this);
		view.findViewById(R.id.person_publish).setOnClickListener(this);
		view.findViewById(R.id.switchIdentity_textView).setOnClickListener(
				this);
		view.findViewById(R.id.title_bg).setOnClickListener(this);
		view.findViewById(R.id.title2_bg).setOnClickListener(this);
		guideView = view.findViewById(R.id.guide_view);
		guideView.setOnClickListener(this);

		baomingzongshu = (TextView) view.findViewById(R.id.baomingzongshu_value);
		jinrixinzengbaoming = (TextView) view.findViewById(R.id.jinrixinzengbaoming_value);
		zuorixinzengbaoming = (TextView) view.findViewById(R.id.zuorixinzengbaoming_value);
		zonghuodongkuang = (TextView) view.findViewById(R.id.zonghuodongkuang_value);
		zongliulangshu = (TextView) view.findViewById(R.id.zongliulangshu_value);
		jinriliulanshu = (TextView) view.findViewById(R.id.jinriliulanshu_value);
		zuoriliulanshu = (TextView) view.findViewById(R.id.zuoriliulanshu_value);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setUserInfo();
		getOrgInfo(false);
	}

	public void refreshData() {
		mPtrclassicframlayout.autoRefresh();
	}

	public void switchCity() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		getOrgInfo(false);
	}

	private void getOrgInfo(boolean withDialog) {
		if (User.getInstance().isLogin()) {
			getNewServerInfo();
			new HttpUtils().get(mActivity, Url.getMyInfo, new XjyCallBack() {
				
				@Override
				public void mSuccess(Header[] headers, byte[] responseBody) {
					try {
						Users.ProfileResponse profileResponse = Users.ProfileResponse
								.parseFrom(responseBody);
						User.getInstance().refreshUserInfo(profileResponse);
						setViews();
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}finally{
						mPtrclassicframlayout.refreshComplete();
					}
				}
			});
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isNeedUpdateOrgInfo && mPtrclassicframlayout != null) {
			mPtrclassicframlayout.autoRefresh();
		}
	}

	private void getNewServerInfo() {
		new HttpUtils().get(mActivity, Url.getMyactivityData, new XjyCallBack() {
			@Override
			public void mHandle202(Header[] headers, byte[] responseBody) {
				super.mHandle202(headers, responseBody);
			}
			@Override
			public void mSuccess(Header[] headers, byte[] responseBody) {
				
				try {
					Users.ActivityDataResponse act = Users.ActivityDataResponse.parseFrom(responseBody);
					baomingzongshu.setText(""+act.getSignupCount());
					jinrixinzengbaoming.setText(""+act.getSignupCountToday());
					zuorixinzengbaoming.setText(""+act.getSignupCountYesterday());
					zonghuodongkuang.setText(StringUtils.floatFormat((float)act.getSignupAmount()/100, 2));
					zongliulangshu.setText(""+act.getViewCount());
					jinriliulanshu.setText(""+act.getViewCountToday());
					zuoriliulanshu.setText(""+act.getViewCountYesterday());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.guide_view:
			guideView.setVisibility(View.GONE);
			((MainActivity) mActivity).setMainBottomContainerVisible(View.VISIBLE);
			SPUtils.putBoolean("IsNeedFirstGuide5.0org", false);
			break;
		case R.id.person_publish:
			intent = new Intent(mActivity,PublishActActivity.class);
			startActivity(intent);
			break;
		case R.id.switchIdentity_textView: // 切换为普通用户状态
			switchIdentity();
			break;
		case R.id.title_bg:
		case R.id.title2_bg:
			intent = new Intent(mActivity, ChangeYouWanShangInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.org_act_container:
			intent = new Intent(mActivity, MyActActivity.class);
			startActivity(intent);
			break;
		case R.id.org_fan_container:
			intent = new Intent(mActivity, OrgFansActivity.class);
			startActivity(intent);
			break;
		case R.id.org_ticket_container:
			intent = new Intent(mActivity, QrCodeScannerActivity.class);
			startActivity(intent);
			break;
		case R.id.orgSubscribe_relativeLayout: // 点击组织订阅
			if (User.getInstance().isLogin()) {
				intent = new Intent(mActivity, MySubscribeActivity.class);
				EventStat
						.onNavigationEvent(
								LogEventPackage.NavigationEvent.Page.ME,
								LogEventPackage.NavigationEvent.Page.MY_SUBSCRIBED_TAG);
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(mActivity, LoginIndexActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.myNotification_relativeLayout: // 点击我的通知
			if (User.getInstance().isLogin()) {
				intent = new Intent(mActivity, NoticeActivity.class);
				EventStat
						.onNavigationEvent(
								LogEventPackage.NavigationEvent.Page.ME,
								LogEventPackage.NavigationEvent.Page.MY_NOTIFICATION);
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(mActivity, LoginIndexActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.org_mylike_Layout: // 点击我的喜欢
			if (!User.getInstance().isLogin()) {
				intent = new Intent(mActivity, LoginIndexActivity.class);
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(mActivity, MyLikeActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.org_mycredit_Layout: // 点击我的积分
			if (!User.getInstance().isLogin()) {
				intent = new Intent(mActivity, LoginIndexActivity.class);
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(mActivity, MyCreditsActivity.class);
				intent.putExtra("myCreditsActivity_Url", Url.getMyCredits(User
						.getInstance().getUuid(), User.getInstance()
						.getSessionId()));
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.org_setting_Layout: // 点击设置
			startActivity(new Intent(mActivity, SettingsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 切换组织,个人状态
	 */
	private void switchIdentity() {
		User.getInstance().setUserType(UserType.COMMON);
		Intent intent = new Intent(mActivity, MainActivity.class);
		intent.putExtra("selectIndex", 3);
		startActivity(intent);
		mActivity.finish();
	}

	private void setViews() {
		setUserInfo();
		setUnRead();
	}

	private void setUserInfo() {
		if (User.getInstance().isLogin()) {
			if(SPUtils.getBoolean("IsNeedFirstGuide5.0org", true)){
				guideView.setVisibility(View.VISIBLE);
				((MainActivity) mActivity).setMainBottomContainerVisible(View.GONE);
			}else{
				guideView.setVisibility(View.GONE);
				((MainActivity) mActivity).setMainBottomContainerVisible(View.VISIBLE);
			}
			
			orgNickNameTextView.setText(User.getInstance().getDisplayName());
			ImageLoaderHelper.displayAvatar(User.getInstance()
					.getPortraitImageUrl(), orgHeadPortraitImageView);
			if ("校园社团".equals(User.getInstance().getYouWanShangType()))
				orgSchoolTextView.setText(GlobalData.getSchoolMaps().get(
						User.getInstance().getOldSchoolId()));
			else
				orgSchoolTextView.setText("");
			String youWanShangIntroduction = User.getInstance()
					.getYouWanShangIntroduction();
			if (TextUtils.isEmpty(youWanShangIntroduction))
				orgBriefTextView.setText("还没有设置您的游玩商简介");
			else
				orgBriefTextView.setText(youWanShangIntroduction);
		} else {
			orgNickNameTextView.setText(null);
			ImageLoaderHelper.displayAvatar(null, orgHeadPortraitImageView);
		}
	}

	private void setUnRead() {
		if (User.getInstance().isLogin()
				&& OldUserType.ORGANIZER == User.getInstance().getOldUserType()) {
			new GetUnReadNumberTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			if (mActivity != null)
				if (((MainActivity) mActivity).unReadFlagSettings != null
						&& unReadMsgNumberTextView != null) {
					((MainActivity) mActivity).unReadFlagSettings
							.setVisibility(View.INVISIBLE);
					unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
				}
		}
	}

	private class GetUnReadNumberTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return NoticeBaseService.getUnReadNumber(User.getInstance()
					.getUuid());
		}

		@Override
		protected void onPostExecute(Integer result) {
			int unReadNumber = result;
			if (mActivity != null)
				if (((MainActivity) mActivity).unReadFlagSettings != null
						&& unReadMsgNumberTextView != null) {
					if (unReadNumber == 0) {
						((MainActivity) mActivity).unReadFlagSettings
								.setVisibility(View.INVISIBLE);
						unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
					} else {
						((MainActivity) mActivity).unReadFlagSettings
								.setVisibility(View.VISIBLE);
						unReadMsgNumberTextView.setVisibility(View.VISIBLE);
						if (unReadNumber > 99) {
							unReadMsgNumberTextView.setText("99+");
						} else {
							unReadMsgNumberTextView.setText("" + unReadNumber);
						}
					}
					super.onPostExecute(result);
				}
		}
	}
	
	public void updateLoginState() {
		setUserInfo();
	}
	
	public Handler updateViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setUnRead();
		}
	};
	
}
