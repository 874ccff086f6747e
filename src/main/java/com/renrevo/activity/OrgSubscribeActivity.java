/*
 * Shows the organizers the current user subscribes to in a pull-to-refresh list, first from the
 * disk cache and then from the server. The first load or a pull from the top fetches page one, and
 * orgListRefreshHandler replaces the list with it. Reaching the last row fetches the page after
 * the last shown id, and orgListMoreHandler appends it. The hasMoreOrg and onLoadMore flags are
 * shared by the scroll listener, both handlers and GetDataTask, and they allow only one load-more
 * at a time.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.adapter.OrgListListViewAdapter;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.OrgBean;
import com.renrevo.jsonbean.OrgListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgSubscribeActivity extends BgActivity {

	private ImageView returnButton;

	private PullToRefreshListView orgListView;
	private OrgListListViewAdapter adapter;
	private ListView actualListView;

	/**
	 * Page size sent as limit. A reply of 15 rows keeps paging on, while 9 rows marks the end of
	 * the list.
	 */
	private static final int LIMIT = 15;
	/**
	 * Cleared by a short page. Only a full first page from a refresh sets it back to true.
	 */
	private boolean hasMoreOrg = true;
	/**
	 * Set while a load-more request or the end-of-list toast is pending, so further last-item
	 * events start nothing until it is cleared.
	 */
	private boolean onLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_subscribe_activity);
		super.onCreate(savedInstanceState);

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		orgListView = (PullToRefreshListView) findViewById(R.id.orgConcernedList_listView);

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		orgListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the header reloads, and it stamps the time that reload
						// began.
						if (orgListView.isHeaderShown()) {
							String label = DateUtils
									.formatDateTime(
											getApplicationContext(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getData();
						}
					}
				});

		orgListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// An empty list is skipped, since it has no last id to page from.
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;

					if (!hasMoreOrg) {
						new GetDataTask()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// The last row's id is sent as orgid, the cursor for the next page.
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});

		orgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new OrgListListViewAdapter(this);
		actualListView = orgListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		// Cached rows show at once, until the network reply replaces them.
		adapter.refreshData(DiskCache.getSubscribeOrgListData(UserInfo.userId));

		orgListView.setRefreshing();
		getData();
	}

	private void getData() {
		getData(null);
	}

	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null)
			params.add(new BasicNameValuePair("orgid", startId));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		// Both branches use the same endpoint and differ only in handler, so page one replaces the
		// list and later pages are appended.
		if (startId == null) {
			WebUtils.AsynHttpConnect(
					0,
					orgListRefreshHandler,
					"https://www.events-app.example/foo/api/v1/organizer/subscribeorgs/", params,
					OrgListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(
					0,
					orgListMoreHandler, "https://www.events-app.example/foo/api/v1/organizer/subscribeorgs/",
					params, OrgListReturnBean.class);
		}
	}

	public Handler orgListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries the parsed bean. Any other value carries error text in obj,
			// which is toasted.
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgSubscribeActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					} else {
						hasMoreOrg = true;
					}

					adapter.refreshData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(OrgSubscribeActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome so the refresh spinner always stops.
			orgListView.onRefreshComplete();
		}
	};

	public Handler orgListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgSubscribeActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					}

					adapter.addData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(OrgSubscribeActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Cleared on success and failure alike, so the next scroll to the end can retry.
			onLoadMore = false;
		}
	};

	/**
	 * Keeps onLoadMore set for half a second off the UI thread. It then shows the end-of-list
	 * toast, so last-item events in that window add no extra toasts.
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
			Toast.makeText(OrgSubscribeActivity.this, "没有更多信息了",
					Toast.LENGTH_SHORT).show();
			onLoadMore = false;
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		// Whatever the adapter holds becomes the cache that the next onCreate shows first.
		DiskCache
				.saveSubscribeOrgListData(adapter.getData(), UserInfo.userId);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit through finish, the return button included, reports result code 55.
		setResult(55);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On code 12, the organizer at the returned position gets its subscription flag updated in
		// place. The -1 defaults for absent extras leave the list unchanged.
		if (resultCode == 12) {
			int position = data.getIntExtra("position", -1);
			int ifSubscribe = data.getIntExtra("orgIfSubscrib", -1);
			if (position >= 0 && ifSubscribe >= 0) {
				((OrgBean) adapter.getData().get(position))
						.setIf_subscribe(ifSubscribe);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
}
