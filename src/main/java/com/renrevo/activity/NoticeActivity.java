/*
 * Lists the user's stored notices ten at a time. It reloads from the start on pull-down, on a new
 * intent or on any message to updateViewHandler, and appends the next ten when the last row comes
 * into view. Each load runs GetDataTask, which reads a page from NoticeBaseService by offset and
 * limit. Back on the main thread, it replaces the adapter's data when the offset is zero and
 * extends it otherwise. onLoadMore stops a second load-more from starting while one is pending.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.NoticeListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.application.XJYApplication;
import com.renrevo.db.service.NoticeBaseService;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.view.MyNotification;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NoticeActivity extends Activity {

	private NoticeListViewAdapter adapter;

	private static final int LIMIT = 10;
	/**
	 * True while a load-more task is pending; set before one starts and cleared in onPostExecute
	 * for any nonzero offset.
	 */
	private boolean onLoadMore = false;

	private ImageView returnButton;
	private PullToRefreshListView noticesListView;
	private RelativeLayout noContentBgLayout;
	private TextView titleRightTextView;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_activity);

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		noContentBgLayout = (RelativeLayout) findViewById(R.id.noContentBg_relativeLayout);
		noticesListView = (PullToRefreshListView) findViewById(R.id.notices_listView);
		titleRightTextView = (TextView) findViewById(R.id.titleRight_textView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NoticeActivity.this.finish();
			}
		});

		titleRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Calls the store's clearAll for this user, then clears the adapter's unread
				// marks.
				NoticeBaseService.clearAll(UserInfo.userId);
				adapter.clearUnRead();
			}
		});

		noticesListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (noticesListView.isHeaderShown()) {

							// Update the LastUpdatedLabel
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_ABBREV_ALL
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_SHOW_TIME);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// Pull-down always restarts at offset 0, which replaces the adapter's
							// data in onPostExecute.
							getData(0);

						}
					}

				});

		noticesListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

						// The next offset is the number of rows already shown: with 10 rows,
						// getData(10) reads the next ten. An empty adapter is skipped so this does
						// not start alongside the first load.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;
							getData(adapter.getCount());
						}
					}
				});
		// 只允许下拉刷新,滑到底部时加载更多数据
		noticesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new NoticeListViewAdapter(this);
		ListView actualListView = noticesListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		// Shows the refresh header for the first load; onPostExecute ends it because the offset is
		// 0.
		noticesListView.setRefreshing();
		getData(0);
		PushAgent.getInstance(this).onAppStart();

	}

	public void setNoContentBg(boolean isFirst) {
		if (isFirst) {
			noticesListView.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);

		} else {
			noticesListView.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 从offset开始分页读取通知列表
	 */

	public void getData(int offset) {
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				offset, LIMIT);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		noticesListView.setRefreshing();
		getData(0);
	}

	private class GetDataTask extends
			AsyncTask<Integer, Void, List<NoticeBaseBean>> {

		/**
		 * Kept from the arguments so onPostExecute knows whether this was a first page or a
		 * load-more.
		 */
		private int offset;

		@Override
		protected List<NoticeBaseBean> doInBackground(Integer... params) {
			offset = params[0];
			int limit = params[1];
			return NoticeBaseService.getNotices(UserInfo.userId, offset, limit);
		}

		@Override
		protected void onPostExecute(List<NoticeBaseBean> result) {
			// An empty result at offset 0 shows the empty background; at a later offset it shows a
			// toast and passes an empty list to addData.
			if (result == null || result.size() == 0) {
				// 首次读取数据，没有数据要显示“暂无内容”
				if (offset != 0) {
					Toast.makeText(NoticeActivity.this, "没有更多了",
							Toast.LENGTH_SHORT).show();
					adapter.addData(new ArrayList<NoticeBaseBean>());
				} else {
					setNoContentBg(false);
				}

			} else {
				if (offset == 0) {
					adapter.refreshData(result);

				} else {
					adapter.addData(result);
				}
			}
			// Each path ends the state it started: a first page stops the refresh header, and a
			// load-more releases onLoadMore so the next one can run.
			if (offset == 0) {
				noticesListView.onRefreshComplete();
			} else {
				onLoadMore = false;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Any message, whatever it holds, reloads from the first page.
	 */
	public Handler updateViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			noticesListView.setRefreshing();
			getData(0);
		};
	};

	@Override
	public void onResume() {
		super.onResume();

		// 记录当前界面并清除通知栏消息
		XJYApplication.activity = this;
		// Clears pending notification-bar messages while this list is on screen.
		MyNotification.clearNotifyNotification(this);

		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// Empties the shared static screen reference set in onResume, so it points here only while
		// this screen is resumed.
		XJYApplication.activity = null;

		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every close, including the back arrow, returns result code 20 to the caller.
		setResult(20);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
