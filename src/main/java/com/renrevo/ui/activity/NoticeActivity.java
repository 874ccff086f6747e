/*
 * Shows the current user's stored notices in a pull-to-refresh list, ten at a time. Every load
 * goes through getData, which runs GetDataTask off the main thread and hands the page to its
 * onPostExecute. An offset of 0 replaces the list and ends the pull refresh, and any other offset
 * appends and releases the onLoadMore guard. Pull-down, the title's right button,
 * updateViewHandler, onCreate and onNewIntent all reload from offset 0, while reaching the last
 * row asks for the next page starting at the adapter's current count.
 */
package com.renrevo.ui.activity;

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

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.ui.adapter.NoticeListViewAdapter;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//通知
@SuppressLint("HandlerLeak")
public class NoticeActivity extends Activity {
	private PullToRefreshListView noticesListView;
	private NoticeListViewAdapter adapter;
	private RelativeLayout noContentBgLayout;
	/**
	 * Page size sent with every query; with 10 rows already shown, the next page request is offset
	 * 10, limit 10.
	 */
	private static final int LIMIT = 10;
	/**
	 * Set when a next-page load starts and cleared only in onPostExecute for a non-zero offset, so
	 * reaching the end again while one is in flight starts no second request.
	 */
	private boolean onLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_activity);

		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		noContentBgLayout = (RelativeLayout) findViewById(R.id.noContentBg_relativeLayout);
		noticesListView = (PullToRefreshListView) findViewById(R.id.notices_listView);
		TextView titleRightTextView = (TextView) findViewById(R.id.titleRight_textView);

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store is cleared, then the list is read from it again.
				NoticeBaseService.clearAll(User.getInstance().getUuid());
				getData(0);
			}
		});

		noticesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the header reloads; the last-updated label is stamped with the
				// current date and time before the first page is requested.
				if (noticesListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData(0);
				}
			}
		});

		// load the next page once the end of the list is reached
		noticesListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// An empty adapter has no next page to ask for, so the first page must arrive
				// before paging starts.
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;
					getData(adapter.getCount());
				}
			}
		});

		// Only pull-down is enabled; further pages come from the last-item listener rather than a
		// pull from the end.
		noticesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new NoticeListViewAdapter(this);
		ListView actualListView = noticesListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		noticesListView.setRefreshing();
		getData(0);
		PushAgent.getInstance(this).onAppStart();
	}
	
	public void setNoContentBg(boolean includeContent){
		if (includeContent) {
			noticesListView.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			noticesListView.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	public void getData(int offset) {
		// The thread pool executor lets loads run side by side instead of waiting behind other
		// AsyncTasks on the default serial executor.
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset, LIMIT);
	}

	/**
	 * Any message, whatever its what or obj, shows the refresh header and reloads from the first
	 * page.
	 */
	public Handler updateViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			noticesListView.setRefreshing();
			getData(0);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		noticesListView.setRefreshing();
		getData(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application-wide field holds this activity only while it is resumed and is set back
		// to null in onPause.
		XJYApplication.activity = this;
		MyNotification.clearNotifyNotification(this);
		
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		XJYApplication.activity = null;
		
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Result code 20 is set on every exit, including the return button, so the caller sees the
		// same code however the screen closes.
		setResult(20);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
	}

	private class GetDataTask extends AsyncTask<Integer, Void, List<NoticeBaseBean>> {
		private int offset;

		@Override
		protected List<NoticeBaseBean> doInBackground(Integer... params) {
			// Kept in a field so onPostExecute can tell a first page from a later one.
			offset = params[0];
			int limit = params[1];
			return NoticeBaseService.getNotices(User.getInstance().getUuid(), offset, limit);
		}

		@Override
		protected void onPostExecute(List<NoticeBaseBean> result) {
			// An empty first page, as right after the title button clears the store, swaps the
			// list for the no-content background; an empty later page only shows a toast and
			// appends nothing.
			if (result == null || result.size() == 0) {
				if (offset != 0) {
					Toast.makeText(NoticeActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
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
			// A first-page load was started by a refresh, so its header is closed; a later page
			// instead frees onLoadMore for the next scroll to the end.
			if (offset == 0) {
				noticesListView.onRefreshComplete();
			} else {
				onLoadMore = false;
			}
			super.onPostExecute(result);
		}
	}
}
