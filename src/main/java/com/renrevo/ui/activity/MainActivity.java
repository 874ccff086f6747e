/*
 * Runs the app's home screen, where a bottom bar of four tab icons switches five fragments stacked
 * in R.id.content. Tabs 3 and 4 share the last icon, and only one of MeFragment or OrgFragment
 * exists at a time, chosen by whether the logged-in user's type is YOUWANSHANG. initData does the
 * one-time setup: it rebuilds the fragments, picks the starting tab, starts a location fix, loads
 * the city, activity-type and org-type tables into AppSetting, and attaches the chat service
 * listeners and push. Each onResume compares the login state and city encoding with the copies
 * kept in isLoginLastTime and lastCityEncoding, pushes any change into the fragments, and swaps
 * the fourth fragment when the user type calls for it. A tap on a tab either switches fragments
 * inside a single transaction or, if that tab is already visible, triggers a throttled refresh.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActTypeReturnBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListReturnBean;
import com.renrevo.domain.jsonbean.OrgTypeReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.global.XJYApplication;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.eventbean.BaseEventBean;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.huanxin.XJYEMEventListenerForPrivateMainActivity;
import com.renrevo.packaging.location.LocationManager;
import com.renrevo.packaging.message.UmengMessageReceiver;
import com.renrevo.proto.Others;
import com.renrevo.ui.fragment.FindFragment;
import com.renrevo.ui.fragment.IndexFragment;
import com.renrevo.ui.fragment.MeFragment;
import com.renrevo.ui.fragment.MessageFragment;
import com.renrevo.ui.fragment.OrgFragment;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.ClickDoubleTools;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.NetUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public ImageView unReadFlagMessage, unReadFlagSettings;
	public MessageFragment messageFragment;
	public IndexFragment indexFragment;

	private ImageView recommendTab, findTab, chatTab, meTab;
	private FindFragment findFragment;
	public MeFragment meFragment;
	// True until the first onResume finishes, which lets onResume use selectedTabIndex as it
	// stands on that first pass.
	private boolean isFromOnCreate = true;
	// Login state seen at the last sync; updateLoginState acts only when the current state differs
	// from it, then stores the new one.
	private boolean isLoginLastTime = false;
	// Compared by checkSwitchCity against AppSetting's encoding; because initData sets it, only
	// city changes made after creation notify the fragments.
	private String lastCityEncoding = null; // 上次选择的城市编码
	// Index of the visible tab: 0 index, 1 find, 2 message, 3 MeFragment, 4 OrgFragment. It also
	// indexes FRAGMENT_NAME and stays -1 only until initData sets it to 0.
	private int selectedTabIndex = -1;
	private PopupWindow popupWindow;
	private View findUnReadMessageImageView;
	public OrgFragment orgFragment;
	// Time of the last accepted refresh in refreshFragmentData; starting at 0 lets the first
	// refresh through.
	private long lastClickTime;

	private View mainBottomContainer;
	public View mainLayout;
	// Static flag that onResume sets back to true each time this activity resumes.
	public static boolean isNeedReceiveMessage = true;

	// Lets other code trigger updateLoginState by posting a message; the message content is
	// ignored.
	public Handler updateLoginStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateLoginState();
		}
	};

	// Umeng page names in tab index order, so FRAGMENT_NAME[selectedTabIndex] names the visible
	// page.
	private static final String[] FRAGMENT_NAME = new String[] {
			"IndexFragment", "FindFragment", "MessageFragment", "MeFragment",
			"OrgFragment" };
	private XJYEMEventListenerForPrivateMainActivity mEMEventListener;
	private MyConnectionListener mConnectionListener;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_main_activity);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registering here and unregistering in onDestroy ties the subscription to this activity's
		// lifetime.
		EventBus.getDefault().register(this);
		// The listener handles a single fix: it stops location and unregisters itself on its first
		// callback, and onPause does the same; nothing in this class registers it again.
		LocationManager.registerLocationListener(mainBdLocationListner);
		LocationManager.startLocation(); //开始定位
		initViews();
		getLastVersion();
		// On recreation the fragment manager restores the old fragments. They are removed so that
		// addAllFragment's fresh instances are the only ones stacked in R.id.content and the
		// fields point at what is on screen.
		if (savedInstanceState != null
				&& getSupportFragmentManager().getFragments() != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f != null) {
					restored.remove(f);
				}
			}
			restored.commit();
		}
		addAllFragment();
		selectedTabIndex = 0;
		Intent intent = getIntent();
		// A saved 3 or 4 is mapped to whichever fourth fragment addAllFragment just built, since
		// the user type may differ now; for example, a saved 4 with meFragment present becomes 3.
		if (savedInstanceState != null) {
			int saved = savedInstanceState.getInt("selectedTabIndex", 0);
			if (saved >= 3) {
				saved = meFragment != null ? 3 : 4;
			}
			changeTabSelection(saved);
		} else if (intent != null) {
			changeTabSelection(intent.getIntExtra("selectIndex", 0));
		}
		// Recorded after the fragments were built for the current state, so the first
		// updateLoginState in onResume sees no change.
		isLoginLastTime = User.getInstance().isLogin();
		lastCityEncoding = AppSetting.getCityEncoding();
		initUmengMsgRecv();
		UmengUpdateAgent.update(this); // 自动检查更新
		// 获取服务器上code-> name的映射
		getActTypes();
		getCitys();
		getOrgTypes();

		// 环信的处理代码
		mConnectionListener = new MyConnectionListener();
		// Connection changes either update the message tab or force a logout, as handled in
		// MyConnectionListener.
		EMChatManager.getInstance().addConnectionListener(mConnectionListener);
		// 注册群组和联系人监听
		mEMEventListener = new XJYEMEventListenerForPrivateMainActivity(this);
		EMChatManager.getInstance().registerEventListener(mEMEventListener);
		EMChat.getInstance().setAppInited();
		// Once the groups are fetched, the user leaves every one of them; if leaving one group
		// fails, the error is printed and the loop goes on to the next.
		EMGroupManager.getInstance().asyncGetGroupsFromServer(
				new EMValueCallBack<List<EMGroup>>() {
					@Override
					public void onSuccess(List<EMGroup> value) {
						for (EMGroup group : value) {
							try {
								EMGroupManager.getInstance().exitFromGroup(
										group.getGroupId());
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
						// The message list is refreshed only when there was at least one group to
						// leave.
						if (value.size() != 0) {
							// the chat service answers on its own thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									messageFragment.refreshData();
								}
							});
						}
					}

					@Override
					public void onError(int error, String errorMsg) {

					}
				});
		PushAgent.getInstance(this).onAppStart();
		postAppOpenInfo();
		UmengStat.onMapEvent(this, "switch_to_homepage_tabpage", "city", AppSetting.getCityName());
	}

	// Fetches version info as a protobuf VersionResponse and stores its expire time in preferences
	// under lastversion; a body that fails to parse leaves the stored value unchanged.
	private void getLastVersion() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.get(Url.getLastVersion, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void mSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					Others.VersionResponse response = Others.VersionResponse
							.parseFrom(responseBody);
					SPUtils.putLong("lastversion", response.getExpireTime());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}

			}
		});
	}
	// Reports an app open: the device's ANDROID_ID is always sent, and the user's uuid only while
	// logged in.
	private void postAppOpenInfo(){
		String androidId = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair p3 = new BasicNameValuePair("androidid", androidId);
		params.add(p3);
		if(User.getInstance().isLogin()){
			BasicNameValuePair p4 = new BasicNameValuePair("userid", User.getInstance().getUuid());
			params.add(p4);
		}
		WebUtils.AsynHttpConnect(1, AppConfig.POST_APP_OPEN_COUNT, params, BaseBean.class);
	}
	// getCitys, getActTypes and getOrgTypes each send an empty parameter list and pass the parsed
	// bean to a static handler that stores it in AppSetting.
	private void getCitys() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebUtils.AsynHttpConnect(0, new GetCitysHandler(),
				AppConfig.GET_CITYS, params, CityListReturnBean.class);
	}

	private void getActTypes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebUtils.AsynHttpConnect(0,
				new GetActTypesHandler(), AppConfig.GET_ACT_TYPE, params,
				ActTypeReturnBean.class);
	}

	private void getOrgTypes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebUtils.AsynHttpConnect(0,
				new GetOrgTypesHandler(), AppConfig.GET_ORG_TYPES, params,
				OrgTypeReturnBean.class);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initData to reselect the tab after recreation.
		outState.putInt("selectedTabIndex", selectedTabIndex);
		outState.putBoolean("isLoginLastTime", isLoginLastTime);
	}
	
	// Reacts only to RefreshUserInfo, and then only by updating the fourth fragment when it is the
	// visible tab.
	@Subscribe
	public void onEventMainThread(BaseEventBean msgObj){
		if(EventMessage.RefreshUserInfo==msgObj.getMessageType()){
			if(3==selectedTabIndex&&meFragment!=null){
				meFragment.updateLoginState();
			}else if(4==selectedTabIndex&&orgFragment!=null){
				orgFragment.updateLoginState();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The chat listeners are removed inside a try, so a failure there still lets EventBus
		// unregister and super.onDestroy run.
		try {
			EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
			EMChatManager.getInstance().removeConnectionListener(mConnectionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// Creates the three fixed fragments plus OrgFragment for a logged-in YOUWANSHANG user or
	// MeFragment otherwise, so exactly one of meFragment and orgFragment is non-null afterwards.
	private void addAllFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		indexFragment = new IndexFragment();
		transaction.add(R.id.content, indexFragment);

		findFragment = new FindFragment();
		transaction.add(R.id.content, findFragment);

		messageFragment = new MessageFragment();
		transaction.add(R.id.content, messageFragment);

		if (User.getInstance().isLogin()
				&& UserType.YOUWANSHANG == User.getInstance().getUserType()) {
			orgFragment = new OrgFragment();
			transaction.add(R.id.content, orgFragment);
		} else {
			meFragment = new MeFragment();
			transaction.add(R.id.content, meFragment);
		}

		transaction.commit();
		// Executing at once attaches the fragments before changeTabSelection, called right after
		// in initData, hides and shows them.
		getSupportFragmentManager().executePendingTransactions();
	}

	// Swaps OrgFragment for MeFragment in one transaction. A visible tab 0 to 2 stays; a visible
	// fourth tab moves to index 3, keeping the non-null fragment and the index in step.
	private void switchMeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(orgFragment);
		orgFragment = null;
		meFragment = new MeFragment();
		transaction.add(R.id.content, meFragment);
		if (selectedTabIndex < 3) {
			changeTabSelection(transaction, selectedTabIndex);
		} else {
			selectedTabIndex = 3;
			changeTabSelection(transaction, 3);
		}
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	// Mirror of switchMeFragment: MeFragment is replaced by OrgFragment, and a visible fourth tab
	// becomes index 4.
	private void switchOrgFrament() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(meFragment);
		meFragment = null;
		orgFragment = new OrgFragment();
		transaction.add(R.id.content, orgFragment);
		if (selectedTabIndex < 3) {
			changeTabSelection(transaction, selectedTabIndex);
		} else {
			selectedTabIndex = 4;
			changeTabSelection(transaction, 4);
		}

		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 开启友盟的消息接收回调
	 */
	private void initUmengMsgRecv() {
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable(UmengMessageReceiver.mRegisterCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogEventPackage.NavigationEvent.Page page = LogEventPackage.NavigationEvent.Page.HOMEPAGE;
		// Login and city changes made while another screen was on top are applied here, before
		// page tracking starts.
		updateLoginState();
		checkSwitchCity();
		// 设置可以接受消息
		isNeedReceiveMessage = true;
		MobclickAgent.onResume(this);
		// After the first resume, a fourth-tab index is picked from whichever fourth fragment now
		// exists, because updateLoginState above may have swapped it.
		if (!isFromOnCreate) {
			if (selectedTabIndex < 3) {
				MobclickAgent.onPageStart(FRAGMENT_NAME[selectedTabIndex]);
			} else if (meFragment != null) {
				MobclickAgent.onPageStart(FRAGMENT_NAME[3]);
			} else {
				MobclickAgent.onPageStart(FRAGMENT_NAME[4]);
			}
		} else {
			MobclickAgent.onPageStart(FRAGMENT_NAME[selectedTabIndex]);
		}
		// XJYApplication.activity points at this activity only between onResume and onPause.
		XJYApplication.activity = this;
		MyNotification.clearChatNotification(this);
		
		EMChatManager.getInstance().activityResumed();
		isFromOnCreate = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops with the activity, so the city prompt can only come from the fix started
		// in initData.
		LocationManager.stopLocation();
		LocationManager.unRegisterLocationListener(mainBdLocationListner);
		MobclickAgent.onPageEnd(FRAGMENT_NAME[selectedTabIndex]);
		MobclickAgent.onPause(this);
		XJYApplication.activity = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the new intent; the selectIndex extra is read in initData, so a new intent
		// does not change the tab here.
		setIntent(intent);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mainLayout = findViewById(R.id.main_linearLayout);
		recommendTab = (ImageView) findViewById(R.id.recommend_imageView);
		findTab = (ImageView) findViewById(R.id.find_imageView);
		chatTab = (ImageView) findViewById(R.id.chat_imageView);
		meTab = (ImageView) findViewById(R.id.me_imageView);
		unReadFlagMessage = (ImageView) findViewById(R.id.unReadMessage_imageView);
		unReadFlagSettings = (ImageView) findViewById(R.id.unReadSettings_imageView);
		findUnReadMessageImageView = findViewById(R.id.find_unReadMessage_imageView);
		mainBottomContainer = findViewById(R.id.main_bottom_container);
		recommendTab.setOnClickListener(this);
		findTab.setOnClickListener(this);
		chatTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
	}
	// Applies the visibility only while the fourth tab, 3 or 4, is shown; on other tabs the call
	// is ignored.
	public void setMainBottomContainerVisible(int type){
		
		if(selectedTabIndex==3||selectedTabIndex==4){
			mainBottomContainer.setVisibility(type);
		}
		
	}

	/**
	 * 位置定位监听
	 */
	private BDLocationListener mainBdLocationListner = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops after the first callback whatever its result, so at most one switch prompt
			// appears per start.
			LocationManager.stopLocation();
			LocationManager.unRegisterLocationListener(mainBdLocationListner);
			// 定位成功
			if (location.getLocType() == 61 || location.getLocType() == 65
					|| location.getLocType() == 161) {
				String city = location.getCity();
				// The located city name is looked up in the city list held by AppSetting; a null
				// result, or an empty encoding on either side, means no prompt, so a user with no
				// chosen city is never asked.
				final CityBean cityBean = AppSetting.cityListBean
						.getCityByName(city);
				// 城市不相同时需要提醒用户是否切换
				if (cityBean != null
						&& !TextUtils.isEmpty(cityBean.getCityencoding())
						&& !TextUtils.isEmpty(AppSetting.getCityEncoding())
						&& !cityBean.getCityencoding().equals(
								AppSetting.getCityEncoding())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("提醒：(～￣▽￣)～");
					builder.setMessage("您当前所在地为" + cityBean.getName()
							+ "是否切换？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Accepting saves the new city and reloads the index tab at
									// once. The other fragments are notified the next time
									// onResume runs checkSwitchCity, since lastCityEncoding still
									// holds the old code.
									AppSetting.switchCity(
											cityBean.getCityencoding(),
											cityBean.getName());
									ToastUtils.TextToast("切换城市成功");
									indexFragment.switchCity();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_imageView:
			// Only the home tab is debounced: a second tap within 2000 ms is ignored, including
			// its refresh and its analytics event.
			if(!ClickDoubleTools.isFastDoubleClick(2000)){
				setTabSelection(0);
				UmengStat.onMapEvent(this, "switch_to_homepage_tabpage", "city", AppSetting.getCityName());
			}
			break;

		case R.id.find_imageView:
			setTabSelection(1);
			break;

		case R.id.chat_imageView:
			UmengStat.onEnvent(MainActivity.this, "switch_to_chat_tabpage");
			setTabSelection(2);
			break;

		case R.id.me_imageView:
			UmengStat.onEnvent(MainActivity.this, "switch_to_mine_tabpage");
			// The last icon opens whichever fourth fragment exists, index 3 or 4.
			if (meFragment != null) {
				setTabSelection(3);
			} else {
				setTabSelection(4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击切换fragment
	 * 
	 * @param index
	 *            点击选中的下标
	 */
	private void setTabSelection(int index) {
		// Tapping the visible tab refreshes it instead of switching; for example, tapping find
		// while the index is 1 calls refreshFragmentData(1).
		if (selectedTabIndex == index) {
			refreshFragmentData(index);
		} else {
			selectedTabIndex = index;
			changeTabSelection(index);
		}
	}
	
	// Resets every icon; the overload then marks one as selected and shows its fragment, all in
	// one new transaction that is committed here.
	private void changeTabSelection(int index) {
		selectedTabIndex = index;
		clearSelection(); // 改变选中底部按钮状态
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); // 开启事务
		changeTabSelection(transaction, index);
		transaction.commit(); // 提交事务
	}

	// Hides all existing fragments before showing the chosen one and records it in
	// XJYApplication.fragment; an index outside 0 to 4 leaves every fragment hidden.
	private void changeTabSelection(FragmentTransaction transaction, int index) {
		hideFragments(transaction);
		switch (index) {
		case 0:
			recommendTab.setImageResource(R.drawable.recommend_selected);
			transaction.show(indexFragment);
			XJYApplication.fragment = indexFragment;
			break;
		case 1:
			findTab.setImageResource(R.drawable.find_selected);
			transaction.show(findFragment);
			XJYApplication.fragment = findFragment;
			break;
		case 2:
			chatTab.setImageResource(R.drawable.chat_selected);
			transaction.show(messageFragment);
			XJYApplication.fragment = messageFragment;
			break;
		case 3:
			meTab.setImageResource(R.drawable.me_selected);
			transaction.show(meFragment);
			XJYApplication.fragment = meFragment;
			break;
		case 4:
			meTab.setImageResource(R.drawable.me_selected);
			transaction.show(orgFragment);
			XJYApplication.fragment = orgFragment;
			break;

		default:
			break;
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		recommendTab.setImageResource(R.drawable.recommend_unselected);
		findTab.setImageResource(R.drawable.find_unselected);
		chatTab.setImageResource(R.drawable.chat_unselected);
		meTab.setImageResource(R.drawable.me_unselected);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks matter because only one of meFragment and orgFragment exists at a time.
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (indexFragment != null) {
			transaction.hide(indexFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (meFragment != null) {
			transaction.hide(meFragment);
		}
		if (orgFragment != null) {
			transaction.hide(orgFragment);
		}
	}

	/**
	 * @Description:刷新fragment接口
	 */
	public void refreshFragmentData(int index) {
		// Requires a network and allows at most one refresh per 2000 ms across all tabs. With
		// lastClickTime at 10000, a tap at 11500 is dropped after 1500 ms, and one at 12100
		// refreshes and moves lastClickTime to 12100.
		if (NetUtils.checkNetworkAvailable()) {
			if ((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				switch (index) {
				case 0: // 推荐标签的刷新
					indexFragment.refreshData();
					break;

				case 1: // 约伴标签的刷新
					findFragment.refreshData();
					break;

				case 2: // 聊天标签的刷新
					messageFragment.refreshData();
					break;

				case 3: // 设置标签的刷新
					meFragment.refreshData();
					break;

				case 4: // 设置标签的刷新
					orgFragment.refreshData();
					break;
				default:
					break;
				}
			}
		} else {
			AppUtils.remindUserNetIsNotWork();
		}
	}

	/**
	 * 城市变化时通知各页面切换城市
	 */
	public void checkSwitchCity() {
		// A null encoding never triggers. Any other difference from lastCityEncoding notifies each
		// existing fragment once and then records the new code, so repeated resumes do nothing
		// further.
		if (AppSetting.getCityEncoding() != null
				&& !AppSetting.getCityEncoding().equals(lastCityEncoding)) {
			findUnReadMessageImageView.setVisibility(View.INVISIBLE);
			// 切换城市的时候吧未读消息清空
			SPUtils.putInt("RecommentLastId", -1);
			if (indexFragment != null) {
				indexFragment.switchCity();
			}
			if (findFragment != null) {
				findFragment.switchCity();
			}
			if (messageFragment != null) {
				messageFragment.switchCity();
			}
			if (meFragment != null) {
				meFragment.switchCity();
			}
			if (orgFragment != null) {
				orgFragment.switchCity();
			}
			lastCityEncoding = AppSetting.getCityEncoding();
		}
	}

	/**
	 * @Description: 用户登录状态发发送变动时,更新页面的刷新
	 */
	public void updateLoginState() {
		// Nothing happens unless the login state changed since the last call. The first three
		// fragments are always told; the fourth is either swapped or told, depending on the user
		// type.
		if (User.getInstance().isLogin() != isLoginLastTime) {
			/** 推荐标签的刷新 */
			if (indexFragment != null) {
				indexFragment.updateLoginState();
			}
			/** 寻找标签的刷新 */
			if (findFragment != null) {
				findFragment.updateLoginState();
			}
			/** 消息标签的刷新 */
			if (messageFragment != null) {
				messageFragment.updateLoginState();
			}
			if (User.getInstance().isLogin()) {
				// A YOUWANSHANG login replaces MeFragment with OrgFragment; any other login just
				// updates MeFragment.
				if (UserType.YOUWANSHANG == User.getInstance().getUserType()) {
					switchOrgFrament();
				} else {
					if (meFragment != null) {
						meFragment.updateLoginState();
					}
				}

			} else {
				// On logout an existing OrgFragment is swapped back to a freshly created
				// MeFragment; otherwise the current MeFragment is updated.
				if (orgFragment != null) {
					switchMeFragment();
				} else if (meFragment != null) {
					meFragment.updateLoginState();
				}
			}
			isLoginLastTime = User.getInstance().isLogin();
		}
	};

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity: the dialog's confirm button moves the task to the
		// background, and returning true consumes the key in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("友情提醒：");
			builder.setMessage("是否退出小酱油？O(∩_∩)O~~");
			builder.setPositiveButton("残忍退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.moveTaskToBack(true);
						}
					});
			builder.setNegativeButton("继续使用",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow != null) { // 菜单键
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当城市列表页选择关注标签以后，刷新首页推荐页的关注数据
		super.onActivityResult(requestCode, resultCode, data);
		// The listed result codes refresh the subscribed tags on the index tab. Result 38 with
		// data stores the picked city, which checkSwitchCity spreads to the fragments in the
		// onResume that follows this callback.
		if (resultCode == 65 || resultCode == 55 || resultCode == 61) {
			indexFragment.refreshSubscribedTags();
		} else if (resultCode == 38
				&& data != null) {
			AppSetting.setCityEncoding(data
					.getStringExtra("cityEncoding"));
			AppSetting.setCityName(data
					.getStringExtra("cityName"));
		}
	}

	@Override
	public void finish() {
		setResult(3);
		super.finish();
	}// 完全回到主页的finish方法 返回码为3

	/**
	 * 接收消息的方法
	 * 
	 * @param message
	 */
	public void handleOnRecivNewMessage(EMMessage message) {
		// For group messages the notification check uses the group id from getTo instead of the
		// sender.
		String username = message.getFrom();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
		}
		// 应用在后台，不需要刷新UI,通知栏提示新消息
		if (!EasyUtils.isAppRunningForeground(this)) {
			if (AppSetting.chatNotificationEnable
					&& message.getChatType() == EMMessage.ChatType.Chat
					&& NotifyHelper.notifyOrNot(username) && message.getChatType() ==  EMMessage.ChatType.Chat) {
				MyNotification.notifyNewMessageWhenRuningBackground(this,
						message);
			}
		} else {
			// 应用在前台时
			if (AppSetting.chatNotificationEnable
					&& message.getChatType() == EMMessage.ChatType.Chat
					&& NotifyHelper.notifyOrNot(username) && message.getChatType() ==  EMMessage.ChatType.Chat) {
				MyNotification
						.notifyNewMessageWhenRunningForeground(this, message);
			}
			// 如果是单聊，刷新消息列表
			if (messageFragment != null
					&& message.getChatType() == EMMessage.ChatType.Chat) {
				messageFragment.refreshData();
			}
		}
	}

	/**
	 * 环信连接状态监听
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					messageFragment.onInternetConnected();
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			// Disconnects are handled only while MainActivity is in the foreground. The two error
			// codes checked below each log the user out and show their own message; any other code
			// marks the message tab as offline.
			if (AppUtils
					.isForeground(MainActivity.this,
							MainActivity.class.getName())) {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error == -1023) {
							EMChatHelper.logout(MainActivity.this);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setMessage("当前用户被服务器移除了");
							builder.setPositiveButton("好",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							builder.create().show();
						} else if (error == -1014) {
							EMChatHelper.logout(MainActivity.this);
							try {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivity.this);
								builder.setMessage("当前用户已在其他设备登录");
								builder.setPositiveButton("好",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								builder.create().show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							messageFragment.onInternetDisconnected();
						}
					}
				});
			}
		}
	}

	/**
	 * 加载组织分类的handler
	 * 
	 */
	private static class GetOrgTypesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgTypeReturnBean resultBean = (OrgTypeReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					AppSetting.saveOrgTypeData(resultBean.getObjects());
				}
			}
		}
	}
	
	/**
	 * 加载活动分类的handler
	 * 
	 */
	private static class GetActTypesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Same success rule as GetOrgTypesHandler, storing activity types through
			// setActTypeData.
			if (msg.what == 200) {
				ActTypeReturnBean resultBean = (ActTypeReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					AppSetting.setActTypeData(resultBean.getObjects());
				}
			}
		}
	}

	/**
	 * 加载城市列表的 handler
	 */
	private static class GetCitysHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A failed or errored response leaves the city data already in AppSetting unchanged.
			if (msg.what == 200) {
				CityListReturnBean resultBean = (CityListReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					AppSetting.setCityData(resultBean.getObjects());
				}
			}
		}
	}

}
