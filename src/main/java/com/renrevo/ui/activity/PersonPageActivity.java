/*
 * Shows another user's profile page: the name and avatar passed in the Intent appear at once, then
 * a server profile request fills in school, major and gender and replaces the name and avatar. A
 * pull-to-refresh list shows the activities the user has published, loaded in pages of LIMIT
 * items, with the next page keyed by the id of the last loaded item. The contact button leads to
 * login, a toast or the chat screen, depending on login state and on whether the profile has
 * loaded yet. The fields hasMoreAct and onLoadMore are shared by the list listeners and the
 * response handlers, and they decide whether scrolling to the end fetches more items.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.domain.jsonbean.UserInfoReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.adapter.UserPublishActListViewAdapter;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <h1>个人主页Activity</h1>
 */
@SuppressLint("HandlerLeak")
public class PersonPageActivity extends Activity {
	/**
	 * Sent as "ordinaryid" for the profile request and as "ordid" for the activity list.
	 */
	private String personId;
	private CircularImage avatarCircularImage;
	private TextView nickNameTextView;
	private TextView schoolTextView;
	private TextView majorTextView;
	private ImageView genderImageView;
	private PullToRefreshListView publishActListView;
	private UserPublishActListViewAdapter adapter;
	/**
	 * Stays null until a profile request succeeds, and contact() checks it to choose between
	 * opening chat now and fetching the profile first.
	 */
	private UserInfoReturnBean userInfoReturnBean = null;

	private LinearLayout personPublishedActsLinearLayout;
	private LinearLayout personNoPublishedActsLinearLayout;
	
	private String personName;
	private String personFigureUrl ;
	
	/**
	 * Page size for the activity list; a response shorter than this means the server has no more
	 * items.
	 */
	private static final int LIMIT = 15;
	/**
	 * Set from the first page's size and cleared by a short follow-up page; only a full refresh
	 * can set it back to true.
	 */
	private boolean hasMoreAct = true;
	/**
	 * Guards against overlapping load-more requests; it is set before a request starts and cleared
	 * only when that request's handler or the "no more" task finishes.
	 */
	private boolean onLoadMore = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_page_activity);
		// 通过Intent 获取个人信息
		Intent intent = this.getIntent();
		personId = intent.getStringExtra("personId");
		personName = intent.getStringExtra("personName");
		personFigureUrl = intent.getStringExtra("figureurl");
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		ImageView contactImageView = (ImageView) findViewById(R.id.contact_imageView);
		avatarCircularImage = (CircularImage) findViewById(R.id.avatar_imageView);
		nickNameTextView = (TextView) findViewById(R.id.nickName_editText);
		TextView personMainpagerTextView = (TextView) findViewById(R.id.person_mainpager_textView);
		schoolTextView = (TextView) findViewById(R.id.school_textView);
		majorTextView = (TextView) findViewById(R.id.major_textView);
		publishActListView = (PullToRefreshListView) findViewById(R.id.publishActs_listView);
		genderImageView = (ImageView) findViewById(R.id.gender_imageView);
		personPublishedActsLinearLayout = (LinearLayout)findViewById(R.id.person_publishedActs_linearLayout);
		personNoPublishedActsLinearLayout = (LinearLayout)findViewById(R.id.personNoPublishedActs_linearLayout);
		
		// These extras fill the header before the network replies; refreshViews later replaces the
		// nickname and avatar, but personMainpagerTextView keeps the Intent value.
		ImageLoaderHelper.displayAvatar(personFigureUrl, avatarCircularImage);
		nickNameTextView.setText(personName);
		personMainpagerTextView.setText(personName);

		avatarCircularImage.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PersonPageActivity.this, ShowImageActivity.class);
		        intent.putExtra("title", personName);
		        //显示的URI
		        intent.putExtra("toShowImageUri", personFigureUrl);
		        intent.putExtra("srcImageUri", personFigureUrl);
		        PersonPageActivity.this.startActivityForResult(intent, 1);
			}
		});
		//返回按钮
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// 联系他按钮 
		contactImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contact();

			}

		});
		
		// 查询发布的活动的ListView
		publishActListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode is PULL_FROM_START, so this check limits reloads to a pull on the
				// header; it stamps the time label and fetches the first page again.
				if (publishActListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					getData(null);
				}
			}
		});

		publishActListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// Skips the call while a load is running or when the list is empty, so an empty
				// list never asks for a page after nothing.
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;
					if (!hasMoreAct) {
						// With no more items, the task waits about half a second, shows "no more"
						// and clears onLoadMore, so every scroll to the end still gets feedback.
						new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// The last item's id is the cursor; getData sends it as "actid" and routes
						// the reply to getMorePublishedActHandler, which appends.
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});

		publishActListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new UserPublishActListViewAdapter(this, LogEventPackage.NavigationEvent.Page.PERSON_PAGE);
		ListView actualGridView = publishActListView.getRefreshableView();
		actualGridView.setAdapter(adapter);
		
		publishActListView.setRefreshing();
		
		// The first page and the profile are requested in parallel; their handlers run
		// independently and in either order.
		getData(null);
		getPersonInfo(false);
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * <h1>开始聊天按钮</h1>
	 */
	public void contact() {
		// Three outcomes: a guest is sent to login, a user with no chat login gets a toast, and a
		// chat-ready user opens chat, fetching the profile first if it is missing.
		if(!User.getInstance().isLogin()){
			Intent intent = new Intent(this, LoginIndexActivity.class);
			startActivityForResult(intent, 1);
		}else if(!User.getInstance().isHxLogin()){
			Toast.makeText(PersonPageActivity.this, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT).show();
		}else{
			if(userInfoReturnBean != null){
				gotoChatActivity();
			}else{
				// Passing true makes GetPersonInfoHandler call gotoChatActivity after a successful
				// load, so one tap still reaches the chat.
				getPersonInfo(true);
			}
		}
	}
	
	/**
	 * <h1>跳入到ChatActivity</h1>
	 * <P>在这里插入新联系人到数据库</P>
	 */
	private void gotoChatActivity(){
		// Saves the contact locally first so the chat screen can show their name and avatar, then
		// logs the page-to-chat navigation before starting it.
		if(userInfoReturnBean != null){
			EMChatInfoHelper.insertUser(userInfoReturnBean.getUserid(), 
					userInfoReturnBean.getUserinfoid(), 2, 
					userInfoReturnBean.getNickname(), userInfoReturnBean.getFigureurl(), 
					userInfoReturnBean.getHx_username());
			Intent intent = new Intent(PersonPageActivity.this, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", userInfoReturnBean.getHx_username());
			//Log添加
			LogEventPackage.ChatEntry.Builder builder = LogEventPackage.ChatEntry.newBuilder();
			builder.setChatId(userInfoReturnBean.getHx_username());
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.PERSON_PAGE,
					LogEventPackage.NavigationEvent.Page.CHAT, builder.build());

			startActivityForResult(intent, 1);
		}
	}
	
	// 没有更多活动时，稍等片刻后提示并结束加载状态
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(PersonPageActivity.this, "没有更多了", Toast.LENGTH_SHORT)
			.show();
			onLoadMore = false;
			super.onPostExecute(result);
		}
	}
	
	/**
	 * <h1>刷新UI</h1>
	 */
	private void refreshViews(UserInfoReturnBean resultBean){
		// Caching the bean here is what lets a later contact() tap go straight to chat.
		userInfoReturnBean = resultBean;
		nickNameTextView.setText(resultBean.getNickname());
		ImageLoaderHelper.displayAvatar(resultBean.getFigureurl(), avatarCircularImage);

		if (TextUtils.isEmpty(resultBean.getSchool())){
			// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
			// the field is empty.
			schoolTextView.setVisibility(View.INVISIBLE);
		}else{
			schoolTextView.setVisibility(View.VISIBLE);
			schoolTextView.setText(resultBean.getSchool());
		}if (TextUtils.isEmpty(resultBean.getProfession())){
			majorTextView.setVisibility(View.INVISIBLE);
		}else{
			majorTextView.setVisibility(View.VISIBLE);
			majorTextView.setText(resultBean.getProfession());
		}
		// Any gender value other than "male" or "female" leaves the gender icon exactly as the
		// layout defined it.
		if (resultBean.getGender().equals("male") || resultBean.getGender().equals("female")) {
			genderImageView.setVisibility(View.VISIBLE);
			if (resultBean.getGender().equals("male")) {
				genderImageView.setImageResource(R.drawable.me_sex_men);
			} else {
				genderImageView.setImageResource(R.drawable.me_sex_women);
			}
		} 
	}
	
	/**
	 * <h1>请求个人信息</h1>
	 */
	private void getPersonInfo(boolean gotoChatActivity){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ordinaryid",personId));
		// A chat request uses the call variant that also takes this Activity; the silent first
		// load on page open uses the plain call.
		if(gotoChatActivity){
			WebUtils.AsynHttpConnectWithDialog(0,
					new GetPersonInfoHandler(true),
					this, AppConfig.GET_PERSON_INFO, params, UserInfoReturnBean.class);
		}else{
			WebUtils.AsynHttpConnect(0,
					new GetPersonInfoHandler(),
					AppConfig.GET_PERSON_INFO, params, UserInfoReturnBean.class);
		}
		
		
	}
	
	// 查询发布的活动
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With no startId the first page is requested and the reply replaces the list; with an id
		// the reply is appended after the existing items.
		if (null != startId) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("ordid", personId));
		//判断用户是否已登录，如果已登录，发送自己的信息
		if(User.getInstance().isLogin()){
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}
		if (null == startId) {
			WebUtils.AsynHttpConnect(0,
					getPublishedActHandler,
					AppConfig.GET_USER_PUBLISHED_ACT, params,
					ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMorePublishedActHandler,
					AppConfig.GET_USER_PUBLISHED_ACT, params,
					ActListReturnBean.class);
		}
	}
	
	// 刷新活动信息
	private Handler getPublishedActHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A what of 200 carries the parsed bean; any other value carries a message string,
			// shown as a toast.
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PersonPageActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// For example, 15 items returned gives true (more may exist), while 9 items
					// gives false, so scrolling to the end will show "no more".
					hasMoreAct = resultBean.getObjects().size() >= LIMIT;
					// An empty first page hides the list area and shows the empty-state layout
					// instead.
					if(resultBean.getObjects().size() == 0){
						personPublishedActsLinearLayout.setVisibility(View.GONE);
						personNoPublishedActsLinearLayout.setVisibility(View.VISIBLE);
					}else{
						personNoPublishedActsLinearLayout.setVisibility(View.GONE);
						personPublishedActsLinearLayout.setVisibility(View.VISIBLE);
					}
					adapter.refreshData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(PersonPageActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome so the pull-to-refresh header never stays in its loading
			// state.
			publishActListView.onRefreshComplete();
		}
	};

	private Handler getMorePublishedActHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PersonPageActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// A short page, for example 7 items below 15, marks the end; a full page
					// leaves hasMoreAct as it was.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreAct = false;
					adapter.addData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(PersonPageActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Cleared on success, server error and network failure alike, so a failed page can be
			// retried by scrolling again.
			onLoadMore = false;
		}
	};
	
	
	/**
	 * <p>处理个人信息请求结果，需要时随后跳入聊天界面</p>
	 */
	class GetPersonInfoHandler extends Handler{
		/**
		 * False for the silent load on page open and true when contact() needs the profile before
		 * opening chat.
		 */
		private boolean gotoChatActivity = false;
		
		public GetPersonInfoHandler(){
		}
		public GetPersonInfoHandler(boolean gotoChatActivity){
			this.gotoChatActivity = gotoChatActivity;
		}
		public void handleMessage(Message msg) {
			if(msg.what==200){
				UserInfoReturnBean resultBean = (UserInfoReturnBean) msg.obj;
				if(resultBean.getError()!=null){
					Toast.makeText(PersonPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					refreshViews(resultBean);
					// Runs only after refreshViews has stored the bean, since gotoChatActivity
					// does nothing while userInfoReturnBean is null.
					if(gotoChatActivity)gotoChatActivity();
				}
			}else{
				Toast.makeText(PersonPageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	public String getPersonId(){
		return personId;
	}
	public String getPersonName(){
		return personName;
	}

	public String getPersonFigureUrl() {
		return personFigureUrl;
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		// Closes any open dialog before the page leaves the foreground, such as one opened for the
		// chat profile request.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Every way of closing this page returns result code 13 to the caller, including the back
		// button and the return arrow.
		setResult(13);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from login, image viewing and chat, all started with request code 1, are passed
		// to the superclass and not acted on here.
		super.onActivityResult(requestCode, resultCode, data);
	};
}
