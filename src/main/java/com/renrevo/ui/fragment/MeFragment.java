package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrevo.R;
import com.renrevo.activity.CertifyActivity;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.MyLikeActivity;
import com.renrevo.ui.activity.MySubscribeActivity;
import com.renrevo.ui.activity.MyXiaoLiaoActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.activity.RegisterForYouWanShangGuide;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.ui.activity.SponsorListActivity;
import com.renrevo.global.AppSetting;
import com.renrevo.global.UserInfo;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.domain.jsonbean.LoginReturnBean;
import com.renrevo.domain.jsonbean.PersonUniqueInfoBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class MeFragment extends Fragment {
	private PullToRefreshScrollView pullToRefreshMe; // 下拉刷新
	private ImageView certifyImageView;
	private TextView nickNameTextView;
	private TextView schollNameTextView;
	private ImageView mySexImageView;
	private TextView unReadMsgNumberTextView;
	private CircularImage avatarCircularImage;
	
	private RelativeLayout myInfo_relativeLayout; //我的资料
	private TextView titleTextView;
	private RelativeLayout myScheduleRelativeLayout; //我的课程
	private RelativeLayout myActrelativeLayout;
	private RelativeLayout remainToLoginRelativeLayout; //未登录
	private RelativeLayout orgSubscribeRelativeLayout; //我的订阅
	private RelativeLayout sponsorListRelativeLayout; //活动主办方
	private RelativeLayout myNotificationRealativeLayout; 
	private RelativeLayout myXiaoLiaoRelativeLayout;
	private ImageView publishActImagView; //活动发布图标
	private ImageView settingImagView; 
	private ImageView arrowToRightImageView;
	private ImageView hatImageView; //认证图标
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			AppStat.onFragResume(getActivity(), "MeFragment");
		} else if (hasStarted) {
			hasStarted = false;
			AppStat.onFragPause(getActivity(), "MeFragment");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View meLayout = inflater.inflate(R.layout.layout_me_fragment, container, false);
		avatarCircularImage = (CircularImage) meLayout.findViewById(R.id.avatar_imageView);
		pullToRefreshMe = (PullToRefreshScrollView) meLayout.findViewById(R.id.me_pull_to_refresh);
		setPulltoRefreshView(pullToRefreshMe);
		certifyImageView = (ImageView) meLayout.findViewById(R.id.certify_imageView);
		nickNameTextView = (TextView) meLayout.findViewById(R.id.nickName_textView);
		mySexImageView = (ImageView) meLayout.findViewById(R.id.my_sex_imageView);	
		unReadMsgNumberTextView = (TextView) meLayout.findViewById(R.id.unreadMsgNumber_textView);
		
		
		myInfo_relativeLayout = (RelativeLayout) meLayout.findViewById(R.id.myInfo_relativeLayout);
		titleTextView = (TextView) meLayout.findViewById(R.id.title_textView);
		myScheduleRelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.mySchedule_relativeLayout);
		myActrelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.myAct_relativeLayout);
		remainToLoginRelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.remain_to_login_relativeLayout);
		orgSubscribeRelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.orgSubscribe_reLayout);
		hatImageView = (ImageView) meLayout.findViewById(R.id.hat_imageView);
		sponsorListRelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.sponsorList_relativeLayout);
		myNotificationRealativeLayout = (RelativeLayout) meLayout.findViewById(R.id.myNotification_realativeLayout);
		myXiaoLiaoRelativeLayout = (RelativeLayout) meLayout.findViewById(R.id.my_xiaoLiao_relativeLayout);
		publishActImagView = (ImageView) meLayout.findViewById(R.id.publish_act_imagView);
		settingImagView = (ImageView) meLayout.findViewById(R.id.setting_imagView);
		arrowToRightImageView = (ImageView) meLayout.findViewById(R.id.arrow_to_right_imageView);
		schollNameTextView = (TextView) meLayout.findViewById(R.id.schollName_textView);
		
		// 从后台刷新个人信息
		refreshPersonInfo(false);

		publishActImagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent  intent = new Intent (getActivity(), PublishActActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		myActrelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent(getActivity(), MyActActivity.class);
			        startActivityForResult(intent, 1);
				}
			}
		});
		
		myScheduleRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent(getActivity(), MyLikeActivity.class);
			        startActivityForResult(intent, 1);
				}
			}
		});
		  sponsorListRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					Intent intent = new Intent(getActivity(), SponsorListActivity.class);
			        startActivityForResult(intent, 1);
					
				}
			});
		
		orgSubscribeRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent(getActivity(), MySubscribeActivity.class);
			        startActivityForResult(intent, 1);
				}
			}
		});
		
		settingImagView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
		        startActivityForResult(intent, 1);
				
			}
		});
		
		myXiaoLiaoRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent(getActivity(), MyXiaoLiaoActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		myNotificationRealativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
		        Intent intent = new Intent(getActivity(), NoticeActivity.class);
		        startActivityForResult(intent, 1);
				}
				
			}
		});
		
		certifyImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The person info comes with refreshPersonInfo's answer; before it, or logged out,
				// a tap does nothing.
				if (UserInfo.personUniqueInfo != null && (UserInfo.personUniqueInfo.userCertifyState.equals("unapply")
						|| UserInfo.personUniqueInfo.userCertifyState.equals("refuse"))) {
					Intent intent = new Intent(getActivity(), CertifyActivity.class);
			        startActivityForResult(intent, 1);
				}
			}
		});
		
		myInfo_relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent(getActivity(), ChangeUserInfoActivity.class);
			        startActivityForResult(intent, 1);
				}
				
			}
		});
		
		meLayout.findViewById(R.id.switchIdentity_textView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
			        startActivityForResult(intent, 1);
				} else if (User.getInstance().isYouWanShang()) {
					switchIdentity();
				} else {
					startActivity(new Intent(getActivity(), RegisterForYouWanShangGuide.class));
				}
			}
		});
		
		return meLayout;
	}
	
	/**
	 * 切换为油玩商状态 (OrgFragment的切换身份的另一方向)
	 */
	private void switchIdentity() {
		User.getInstance().setUserType(UserType.YOUWANSHANG);
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("selectIndex", 4);
		startActivity(intent);
		getActivity().finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void setNickName() {
		if (User.getInstance().isLogin()) {
			nickNameTextView.setText(User.getInstance().getDisplayName());
		}else {
			nickNameTextView.setText(null);
		}
	}

	/**
	 * 设置用户性别
	 */
	private void setSex() {
		if (UserInfo.personUniqueInfo == null) {
			mySexImageView.setVisibility(View.INVISIBLE);
		}else if ("male".equals(UserInfo.personUniqueInfo.userGender)) {
			mySexImageView.setVisibility(View.VISIBLE);
			mySexImageView.setImageResource(R.drawable.me_sex_men);
		}else if ("female".equals(UserInfo.personUniqueInfo.userGender)) {
			mySexImageView.setVisibility(View.VISIBLE);
			mySexImageView.setImageResource(R.drawable.me_sex_women);
		}else {
			mySexImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置用户头像
	 */
	private void setAvatar() {
		if (User.getInstance().isLogin()) {
			// 载入头像
			ImageLoaderHelper.displayAvatar(
					User.getInstance().getPortraitImageUrl(),
					avatarCircularImage);
		} else {
			avatarCircularImage.setImageResource(R.drawable.person_default_portrait);
		}
	}
	
	/**
	 * 设置未读消息数目
	 */
	private void setUnRead() {
		if (User.getInstance().isLogin() && OldUserType.PERSON == User.getInstance().getOldUserType()) {
			new GetUnReadNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			((MainActivity) getActivity()).unReadFlagSettings.setVisibility(View.INVISIBLE);
			unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
			unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置用户认证图标
	 */
	private void setCertify() {
		if (User.getInstance().isLogin() && OldUserType.PERSON == User.getInstance().getOldUserType()
				&& UserInfo.personUniqueInfo != null) {
			hatImageView.setVisibility(View.GONE);
			hatImageView.setImageResource(R.drawable.hat_certified);
			if (!UserInfo.personUniqueInfo.userCertifyState.equals("unapply")) {
				if (UserInfo.personUniqueInfo.userCertifyState.equals("apply")) {
					hatImageView.setVisibility(View.VISIBLE);
					hatImageView.setImageResource(R.drawable.hat_certifying);
					
				}else if (UserInfo.personUniqueInfo.userCertifyState.equals("approve")) {
					hatImageView.setVisibility(View.VISIBLE);
					
				}else if (!UserInfo.personUniqueInfo.userCertifyState.equals("refuse")
						&& UserInfo.personUniqueInfo.userCertifyState.equals("close")) {
					hatImageView.setVisibility(View.VISIBLE);
				
				}
			}
		}else {
			hatImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新用户信息
	 */
	private void refreshPersonInfo(boolean withToast) {
		if (User.getInstance().isLogin() && OldUserType.PERSON == User.getInstance().getOldUserType()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			
			
			if (withToast) {
				WebUtils.AsynHttpConnectWithDialog(
						0,
						new GetPersonInfoHandler(withToast),
						getActivity(),
						"http://www.campus-app.example/foo/api/v1/ordinaryuser/appgeteditinfo/",
						params,
						LoginReturnBean.class);
			} else {
				WebUtils.AsynHttpConnect(
						0,
						new GetPersonInfoHandler(withToast),
						"http://www.campus-app.example/foo/api/v1/ordinaryuser/appgeteditinfo/",
						params,
						LoginReturnBean.class);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 处理用户信息请求结果的Handler
	 */
	class GetPersonInfoHandler extends Handler {
		private boolean mWithToast;
		
		public GetPersonInfoHandler(boolean withToast) {
			this.mWithToast = withToast;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				LoginReturnBean resultBean = (LoginReturnBean) msg.obj;
				if (resultBean.getError() != null) { // 结果有错误
					if (mWithToast) {
						Toast.makeText(getActivity(), resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				} else { // 结果没错
					// The login type is User's; the person info here keeps only what this screen shows.
					UserInfo.personUniqueInfo = new PersonUniqueInfoBean(resultBean, -1);
					// 刷新界面
					refreshViews();
				}
			} else {
				if (mWithToast) {
					Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void switchCity() {
	}
	
	public void refreshData() {
		// 自动下拉刷新
		if (!PullToRefreshBase.State.REFRESHING.equals(pullToRefreshMe.getState())) {
			pullToRefreshMe.setRefreshing();
			// 从后台刷新个人信息数据
			refreshPersonInfo(false);
		}
	}
	
	public void updateLoginState() {
		// The person info belongs to the user who was logged in: dropped, and fetched again for a
		// new login.
		UserInfo.personUniqueInfo = null;
		refreshPersonInfo(false);
	}
	
	public void refreshViews() {
		setAvatar();
		setCertify();
		setNickName();
		setSex();
		setUnRead();
		setSchoolInfo();
		updataUserState();
	}
	
	 
	private void updataUserState() {
		if (User.getInstance().isLogin()) {
			remainToLoginRelativeLayout.setVisibility(View.GONE);
		}else {
			remainToLoginRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setSchoolInfo() {
		if (UserInfo.personUniqueInfo == null) {
			schollNameTextView.setText(null);
		}else if(SchoolListBean.isUnknownSchool(UserInfo.personUniqueInfo.userSchoolEncoding)) {
			schollNameTextView.setText("尚未设置学校");
		}else {
			SchoolBean schoolBeanNow = AppSetting.cityListBean.getSchoolBean(
					UserInfo.personUniqueInfo.userCityEncoding,
					UserInfo.personUniqueInfo.userSchoolEncoding);
			if (schoolBeanNow != null) {
				schollNameTextView.setText(schoolBeanNow.getName());
			} else {
				schollNameTextView.setText("尚未设置学校");
			}
		}
	}
	
	private void setPulltoRefreshView(PullToRefreshScrollView pullToRefreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pullToRefreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新……");

		pullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新……");
		pullToRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新……");
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新下拉刷新标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 延迟一秒结束刷新状态
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshMe.onRefreshComplete();
					}
				}, 1000);

			}
		});
	}
	
	/**
	 * 获取未读消息数量的线程
	 */
	private class GetUnReadNumberTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int unReadNumber = NoticeBaseService
					.getUnReadNumber(User.getInstance().getUuid());
			return unReadNumber;
		}

		@Override
		protected void onPostExecute(Integer result) {
			int number = result;
			if (number == 0) {
				((MainActivity) getActivity()).unReadFlagSettings.setVisibility(View.INVISIBLE);
				unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
				unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
			} else {
				((MainActivity) getActivity()).unReadFlagSettings.setVisibility(View.VISIBLE);
				unReadMsgNumberTextView.setVisibility(View.VISIBLE);

				unReadMsgNumberTextView.setVisibility(View.VISIBLE);
				if (number > 99) {
					unReadMsgNumberTextView.setText("99+");
				} else {
					unReadMsgNumberTextView.setText("" + number);
				}
			}
			super.onPostExecute(result);
		}

	}
	
	public Handler updateViewHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCertify();
			setUnRead();
		}
	};
	
}
