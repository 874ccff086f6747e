/*
 * Shows another user's profile page and the paged list of activities that user published, and lets
 * the viewer open the avatar full size or start a chat. onCreate fills the name and avatar from
 * the intent extras, then sends two async requests: getData(null) for the first page of activities
 * and getPersonInfo(false) for the profile details. Replies arrive as Messages on main-thread
 * handlers that update the views. Paging is keyed by the id of the last adapter item: the first
 * page goes to getPublishedActHandler, which replaces the adapter data, and later pages go to
 * getMorePublishedActHandler, which appends. The hasMoreAct and onLoadMore flags are shared
 * between the scroll listener and the handlers, and they stop duplicate or pointless page
 * requests.
 */
package com.renrevo.activity;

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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.UserPublishActListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.jsonbean.UserInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class PersonPageActivity extends Activity {

	/**
	 * Page size sent as "limit". A reply with fewer items than this is taken as the last page: 15
	 * items means another page may exist, 14 means none.
	 */
	private static final int LIMIT = 15;

	/**
	 * Set only by refreshViews after a successful profile reply. contact() and gotoChatActivity
	 * test it for null to know whether the chat peer's data is ready.
	 */
	private UserInfoReturnBean userInfoReturnBean = null;

	private CircularImage avatarCircularImage;
	private ImageView hatImageView;
	private TextView nickNameTextView;
	private TextView personMainpagerTextView;
	private TextView schoolTextView;
	private TextView majorTextView;
	private ImageView contactImageView;
	private ImageView genderImageView;
	private ImageView returnButton;
	private LinearLayout personPublishedActsLinearLayout;
	private LinearLayout personNoPublishedActsLinearLayout;

	private String personId;
	private String personName;
	private String personFigureUrl;

	/* 他发散的活动列表展示 */
	private UserPublishActListViewAdapter adapter;
	private PullToRefreshListView publishActListView;
	/**
	 * Turns false once a page comes back shorter than LIMIT. After that, reaching the end of the
	 * list only shows the no-more toast instead of sending a request.
	 */
	private boolean hasMoreAct = true;
	/**
	 * True while a load-more request or the no-more delay is running. It is cleared by
	 * getMorePublishedActHandler or GetDataTask, so the last-item listener starts at most one at a
	 * time.
	 */
	private boolean onLoadMore = false;
	/**
	 * Handles the first-page reply (the request without actid). A what of 200 carries an
	 * ActListReturnBean; any other what carries an error string.
	 */
	private Handler getPublishedActHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PersonPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Recomputed on every full refresh, so a pull-to-refresh turns paging back on
					// after an earlier short page.
					hasMoreAct = resultBean.getObjects().size() >= LIMIT;
					// 发散活动为空
					if (resultBean.getObjects().size() == 0) {
						personPublishedActsLinearLayout.setVisibility(View.GONE);
						personNoPublishedActsLinearLayout.setVisibility(View.VISIBLE);
					} else {
						personNoPublishedActsLinearLayout.setVisibility(View.GONE);
						personPublishedActsLinearLayout.setVisibility(View.VISIBLE);
					}
					// Replaces rather than appends, because this handler serves the initial load
					// and every pull-to-refresh.
					adapter.refreshData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(PersonPageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, errors included, so the refresh header started by
			// setRefreshing or a pull never stays spinning.
			publishActListView.onRefreshComplete();
		};
	};
	/**
	 * Used when no pages remain. It sleeps half a second off the main thread, then shows the
	 * no-more toast and clears onLoadMore. Until then, further scrolls to the end are ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(PersonPageActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
			onLoadMore = false;
			super.onPostExecute(result);
		}
	}
	/**
	 * Handles follow-up pages and appends them. Unlike the first-page handler, it neither toggles
	 * the empty-list layout nor calls onRefreshComplete.
	 */
	private Handler getMorePublishedActHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PersonPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreAct = false;
					}
					adapter.addData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(PersonPageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Cleared on every outcome, so after a failed page load, scrolling to the end again
			// retries.
			onLoadMore = false;
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_page_activity);

		/* 界面主体 */
		Intent intent = getIntent();
		// personId is the ordinary-user id sent by both requests, as "ordid" and "ordinaryid".
		personId = intent.getStringExtra("personId");
		personName = intent.getStringExtra("personName");
		personFigureUrl = intent.getStringExtra("figureurl");

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		contactImageView = (ImageView) findViewById(R.id.contact_imageView);
		hatImageView = (ImageView) findViewById(R.id.hat_imageView);
		avatarCircularImage = (CircularImage) findViewById(R.id.avatar_imageView);
		nickNameTextView = (TextView) findViewById(R.id.nickName_textView);
		personMainpagerTextView = (TextView) findViewById(R.id.person_mainpager_textView);
		schoolTextView = (TextView) findViewById(R.id.school_textView);
		majorTextView = (TextView) findViewById(R.id.major_textView);
		publishActListView = (PullToRefreshListView) findViewById(R.id.publishActs_listView);
		// 性别标志
		genderImageView = (ImageView) findViewById(R.id.gender_imageView);
		// 该用户下的发散的活动
		personPublishedActsLinearLayout = (LinearLayout) findViewById(R.id.person_publishedActs_linearLayout);
		// 没有发散的活动
		personNoPublishedActsLinearLayout = (LinearLayout) findViewById(R.id.personNoPublishedActs_linearLayout);
		// Shows the intent values at once; refreshViews later overwrites the nickname and avatar
		// with the server's values.
		ImageLoaderHelper.displayAvatar(personFigureUrl, avatarCircularImage);
		nickNameTextView.setText(personName);
		personMainpagerTextView.setText(personName);
		// The hat stays hidden until refreshViews sees a state_realname of approve or close.
		hatImageView.setVisibility(View.GONE);
		avatarCircularImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonPageActivity.this, ShowImageActivity.class);
				intent.putExtra("title", personName);
				intent.putExtra("toShowImageUri", personFigureUrl);
				intent.putExtra("srcImageUri", personFigureUrl);
				// Request code 1 is shared by every launch from this screen; onActivityResult only
				// passes results to the superclass.
				startActivityForResult(intent, 1);
			}
		});

		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contactImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contact();
			}
		});

		// 该用户发起的活动列表
		publishActListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the top header triggers a reload of the first page, which matches the
				// PULL_FROM_START mode set below.
				if (publishActListView.isHeaderShown()) {
					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// 获取发散活动数据
					getData(null);
				}
			}
		});

		// 加载更多数据
		publishActListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Skipped while a load is running, or when the list is empty, since then there is
				// no last item id to page from.
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;
					// Otherwise asks for the page after the last shown item, passing its id as
					// actid. With 15 items shown, that is the id at position 14.
					if (!hasMoreAct) {
						// Runs on the thread pool executor, so the sleep does not wait behind
						// other AsyncTasks on the default serial executor.
						new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// 获得更多发散活动
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});

		// Pulling works only from the top; loading more comes from the last-item listener instead.
		publishActListView.setMode(Mode.PULL_FROM_START);

		// The adapter is attached before any request is sent, so the handlers and the listener
		// find it set when replies arrive.
		adapter = new UserPublishActListViewAdapter(PersonPageActivity.this);
		ListView actualGridView = publishActListView.getRefreshableView();
		actualGridView.setAdapter(adapter);

		// Shows the refresh header during the first load; getPublishedActHandler ends it with
		// onRefreshComplete.
		publishActListView.setRefreshing();
		// 获取发散活动信息
		getData(null);
		// 获取发起人信息
		getPersonInfo(false);

		PushAgent.getInstance(PersonPageActivity.this).onAppStart();
	}

	/* 跟该用户聊天 */
	public void contact() {
		// Not logged in opens the login screen; logged in without chat login shows a toast. With
		// both logins, it opens chat if the profile is loaded, or else refetches the profile with
		// a dialog and opens chat on success.
		if (!UserInfo.isLogin) {
			Intent intent = new Intent(PersonPageActivity.this, ChooseLoginActivity.class);
			startActivityForResult(intent, 1);
		} else if (!UserInfo.isHxLogin) {
			Toast.makeText(PersonPageActivity.this, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT).show();
		} else {
			if (userInfoReturnBean != null) {
				gotoChatActivity();
			} else {
				getPersonInfo(true);
			}
		}

	}

	private void gotoChatActivity() {
		if (userInfoReturnBean != null) {
			// Registers the peer locally with its ids, nickname, avatar and chat username before
			// opening a chat of type 1, addressed by the peer's hx_username.
			EMChatInfoHelper.insertUser(userInfoReturnBean.getUserid(), userInfoReturnBean.getUserinfoid(), 2,
					userInfoReturnBean.getNickname(), userInfoReturnBean.getFigureurl(),
					userInfoReturnBean.getHx_username());
			Intent intent = new Intent(PersonPageActivity.this, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", userInfoReturnBean.getHx_username());
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Handles the profile reply. The flag, true only on the contact() path, makes a successful
	 * reply also open the chat.
	 */
	class GetPersonInfoHandler extends Handler {
		private boolean gotoChatActivity = false;

		public GetPersonInfoHandler() {
		}

		public GetPersonInfoHandler(boolean gotoChatActivity) {
			this.gotoChatActivity = gotoChatActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				UserInfoReturnBean resultBean = (UserInfoReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PersonPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// 更新布局
					refreshViews(resultBean);
					if (gotoChatActivity) {
						gotoChatActivity();
					}
				}
			} else {
				Toast.makeText(PersonPageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/* 刷新布局 */
	private void refreshViews(UserInfoReturnBean resultBean) {
		// Stored first, so the gotoChatActivity call that the handler makes right after this finds
		// it non-null.
		this.userInfoReturnBean = resultBean;
		nickNameTextView.setText(resultBean.getNickname());
		ImageLoaderHelper.displayAvatar(resultBean.getFigureurl(), avatarCircularImage);
		// 设置草帽
		if (resultBean.getState_realname().equals("approve") || resultBean.getState_realname().equals("close")) {
			hatImageView.setVisibility(View.VISIBLE);
		}
		// 设置学校，专业
		if (TextUtils.isEmpty(resultBean.getSchool())) {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			schoolTextView.setVisibility(View.INVISIBLE);
		} else {
			schoolTextView.setVisibility(View.VISIBLE);
			schoolTextView.setText(resultBean.getSchool());
		}
		if (TextUtils.isEmpty(resultBean.getProfession())) {
			majorTextView.setVisibility(View.INVISIBLE);
		} else {
			majorTextView.setVisibility(View.VISIBLE);
			majorTextView.setText(resultBean.getProfession());
		}

		// 性别
		if (resultBean.getGender().equals("male") || resultBean.getGender().equals("female")) {
			genderImageView.setVisibility(View.VISIBLE);
			if (resultBean.getGender().equals("male")) {
				genderImageView.setImageResource(R.drawable.me_sex_men);
			} else {
				genderImageView.setImageResource(R.drawable.me_sex_women);
			}
		}
	}

	/* personId一定是OrdinaryuserInfo的id, 而不是users(userid) */
	private void getPersonInfo(boolean gotoChatActivity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ordinaryid", personId));

		if (gotoChatActivity) {
			// The dialog variant, given this activity, is used when the viewer is waiting to chat;
			// the silent variant serves the background load from onCreate.
			WebUtils.AsynHttpConnectWithDialog(0, new GetPersonInfoHandler(true), this,
					"http://www.campus-events.example/foo/api/v1/ordinaryuser/appgetinfo/", params,
					UserInfoReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, new GetPersonInfoHandler(),
					"http://www.campus-events.example/foo/api/v1/ordinaryuser/appgetinfo/", params,
					UserInfoReturnBean.class);
		}
	}

	/* 获取该用户下的发散活动信息 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A null startId means the first page. It also selects the handler below, so the first
		// page replaces the list and later pages are appended.
		if (startId != null) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("ordid", personId));

		// Session credentials are added only when the viewer is logged in; otherwise the list is
		// requested without them.
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}

		if (startId == null) {
			WebUtils.AsynHttpConnect(0, getPublishedActHandler,
					"http://www.campus-events.example/foo/api/v1/appactivity/getordactlist/", params,
					ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, getMorePublishedActHandler,
					"http://www.campus-events.example/foo/api/v1/appactivity/getordactlist/", params,
					ActListReturnBean.class);
		}
	}

	public String getPersonId() {
		return personId;
	}

	public String getPersonName() {
		return personName;
	}

	public String getPersonFigureUrl() {
		return personFigureUrl;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);

		// 发散活动的用户为登录用户自己
		if (UserInfo.isLogin && UserInfo.userIdentity == 2 && UserInfo.userInfoId != null
				&& UserInfo.userInfoId.equals(personId)) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Reports result code 13 to the caller on every exit path, whether the return button or
		// the system back key.
		setResult(13);
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
