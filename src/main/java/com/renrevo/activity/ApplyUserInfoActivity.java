/*
 * Shows the users who applied to one activity, identified by the "actId" extra, as a
 * pull-to-refresh list loaded 20 at a time from the server. Pulling down calls getData(null),
 * which replaces the list through refreshApplyUserInfoHandler. Reaching the last row calls getData
 * with the last item's id, which appends the next page through getMoreApplyUserInfoHandler. Both
 * handlers set the shared hasMore flag from the page size. That flag decides whether the list
 * shows a loading footer or a hint footer saying no more users remain. The onLoadMore flag lets
 * only one append request run at a time.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ApplyUserInfoListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ApplyUserInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ApplyUserInfoActivity extends Activity {
	private PullToRefreshListView applyUserListView;
	private ApplyUserInfoListViewAdapter adapter;
	private ListView applyUserToListView;
	private View footerView;
	private View hintFooterView;
	private TextView hintTextView;
	private TextView applyCountTextView;
	private String mActId;
	private ImageView returnButton;
	private TextView titleTextView;
	/**
	 * Becomes false once a page comes back with fewer than LIMIT rows, which stops further
	 * load-more requests and swaps the loading footer for the hint footer.
	 */
	private boolean hasMore = true;
	/**
	 * Set while an append request is in flight so repeated last-item callbacks don't send the same
	 * page twice; the more-handler clears it on every outcome.
	 */
	private boolean onLoadMore = false;
	/**
	 * Page size sent as "limit", and the threshold for hasMore: a 20-row page means more may
	 * follow, while a 13-row page ends the list.
	 */
	private final static int LIMIT = 20;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_apply_user_info_activity);
		super.onCreate(savedInstanceState);
		applyUserListView = (PullToRefreshListView) findViewById(R.id.applyUserInfo_listView);
		applyUserToListView = applyUserListView.getRefreshableView();
		footerView = LayoutInflater.from(this).inflate(
				R.layout.item_listview_footer_view, null);
		hintFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_has_not_more_footer_view, null);
		hintTextView = (TextView) hintFooterView
				.findViewById(R.id.hasNotMoreFooter_textView);
		hintTextView.setText("没有更多用户报名了");
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		applyCountTextView = (TextView) findViewById(R.id.applyCount_textView);
		Intent intent = this.getIntent();
		// Used as the "actid" parameter of every request, so this screen needs the extra to load
		// anything.
		mActId = intent.getStringExtra("actId");
		// Shows the count the caller passed until the first refresh replaces it with the server's
		// applycount.
		applyCountTextView.setText(String.valueOf(intent.getIntExtra(
				"applyUserCount", 0)));
		returnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ApplyUserInfoActivity.this.finish();
			}
		});

		applyUserListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the top reloads the list; the mode set below allows no
						// other pull direction.
						if (applyUserListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getData(null);
						}
					}
				});
		applyUserListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				// An empty adapter has no last item to use as the page cursor, so nothing is
				// requested until a refresh has filled it.
				if (!onLoadMore && adapter.getCount() != 0) {
					if (hasMore) {
						onLoadMore = true;
						// The id of the last loaded row is the cursor the server continues after.
						getData(adapter
								.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});

		applyUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ApplyUserInfoListViewAdapter(this);
		ListView actualListView = applyUserListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		// Shows the refresh indicator for the first load, which refreshApplyUserInfoHandler hides
		// through onRefreshComplete.
		applyUserListView.setRefreshing();
		getData(null);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * A null startId means reload from the first page; any other value asks for the page after
	 * that applicant id.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null)
			params.add(new BasicNameValuePair("applyid", startId));
		params.add(new BasicNameValuePair("actid", mActId));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		// Session and user id are sent only when logged in, so anonymous users can still see the
		// list.
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		if (startId == null) {
			// A refresh may bring more rows again, so the hint footer left from an exhausted list
			// is taken off before reloading.
			if (!hasMore && applyUserToListView.getFooterViewsCount() == 2) {
				applyUserToListView.removeFooterView(hintFooterView);
			}
			WebUtils.AsynHttpConnect(0,
					refreshApplyUserInfoHandler,
					"http://www.app-server.example/foo/api/v1/actapplyinfo/getshowlistid/",
					params, ApplyUserInfoReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMoreApplyUserInfoHandler,
					"http://www.app-server.example/foo/api/v1/actapplyinfo/getshowlistid/",
					params, ApplyUserInfoReturnBean.class);
		}
	}

	/**
	 * Treats a footer count of 1 as the list's own footer only and 2 as one of ours added; each
	 * add requires a count of 1, so at most one of footerView and hintFooterView is attached.
	 */
	private void refreshFooter() {
		if (hasMore) {
			if (applyUserToListView.getFooterViewsCount() == 1) {
				applyUserToListView.addFooterView(footerView);
			}
		} else {
			if (applyUserToListView.getFooterViewsCount() == 2) {
				applyUserToListView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Called after the adapter is updated, as the counterpart of refreshFooter: adds the hint
	 * footer when the list is exhausted and removes it when more may follow.
	 */
	private void refreshHintFooter() {
		if (!hasMore) {
			if (applyUserToListView.getFooterViewsCount() == 1) {
				applyUserToListView.addFooterView(hintFooterView);
			}
		} else {
			if (applyUserToListView.getFooterViewsCount() == 2) {
				applyUserToListView.removeFooterView(hintFooterView);
			}
		}
	}

	/**
	 * Messages with what 200 carry the parsed bean in obj; any other what carries an error string
	 * instead.
	 */
	private Handler refreshApplyUserInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ApplyUserInfoReturnBean resultBean = (ApplyUserInfoReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ApplyUserInfoActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Recomputed on every refresh, so a reload can turn hasMore back on after the
					// list had ended.
					hasMore = (resultBean.getObjects().size() >= LIMIT);
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHintFooter();
					applyCountTextView.setText(String.valueOf(resultBean
							.getMeta().getApplycount()));
				}
			} else {
				Toast.makeText(ApplyUserInfoActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome so the refresh indicator never stays spinning after an error.
			applyUserListView.onRefreshComplete();
		}
	};

	private Handler getMoreApplyUserInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ApplyUserInfoReturnBean resultBean = (ApplyUserInfoReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ApplyUserInfoActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Only ever turns hasMore off; a full page leaves it unchanged.
					if (resultBean.getObjects().size() < LIMIT) {
						hasMore = false;
					}
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHintFooter();
				}
			} else {
				Toast.makeText(ApplyUserInfoActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			onLoadMore = false;
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit, including the return button and back, reports result code 60 to the caller.
		setResult(60);
		super.finish();

	}
}
