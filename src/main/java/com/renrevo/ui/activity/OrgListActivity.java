/*
 * Shows a paged, pull-to-refresh list of recommended organizations for the current city setting.
 * It starts from the list cached on disk and replaces it with a fresh first page. The refresh
 * handler replaces the adapter data, the more handler appends a page fetched after the last shown
 * organization's id, and both set hasMoreOrg, which decides which footer view sits under the list.
 * onLoadMore blocks overlapping page requests until the more handler runs, and on destroy the
 * current rows are written back to the disk cache for the next start.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.OrgListListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公司列表
 * 
 */
@SuppressLint("HandlerLeak")
public class OrgListActivity extends Activity {

	private PullToRefreshListView orgListView;
	private ListView actualListView;
	private OrgListListViewAdapter adapter;

	// 显示下一页的footer
	private View footerView;
	// 显示没有更多数据的footer
	private View notMoreFooterView;
	// 最大条数
	private static final int LIMIT = 15;

	// 是否有更多org
	private boolean hasMoreOrg = true;

	// 是否在load更多数据
	private boolean onLoadMore = false;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_org_list_activity);
		super.onCreate(savedInstanceState);

		footerView = getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		notMoreFooterView = getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
		orgListView = (PullToRefreshListView) this.findViewById(R.id.orgList_listView);
		this.findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (orgListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData();
				}

			}
		});

		orgListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Page requests go one at a time: onLoadMore is set here and cleared only in
				// orgListMoreHandler.
				if (!onLoadMore) {
					if (adapter.getCount() == 0) {
						return;
					} else {
						onLoadMore = true;
						if (!hasMoreOrg) {
							onLoadMore = false;
							return;
						}
						// The last organization's id is sent as "orgid" so the server pages past
						// it.
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});

		orgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new OrgListListViewAdapter(this);
		actualListView = orgListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		// Cached rows are shown at once; the getData call below swaps them for the server's first
		// page when it arrives.
		adapter.refreshData(DiskCache.getOrgListData());

		getData();

		//在组件创建的时候调用onAppStart方法
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 从第一页重新取得列表
	 */
	private void getData() {
		getData(null);
	}

	/**
	 * Builds one request of at most LIMIT rows. A null startId is a first-page load routed to the
	 * refresh handler; any id asks for the next page and routes the reply to the more handler.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null) {
			params.add(new BasicNameValuePair("orgid", startId));
		}
		
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		// The city code from the app settings scopes the recommendations.
		params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
		

		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}

		if (startId == null) {
			orgListView.setRefreshing();

			// Before a fresh load the "no more" footer is dropped; a footer count of 2 is taken to
			// mean it is attached.
			if (!hasMoreOrg && actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}

			WebUtils.AsynHttpConnect(0, orgListRefreshHandler, AppConfig.GET_RECOMMEND_ORGS, params,
					OrgListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, orgListMoreHandler, AppConfig.GET_RECOMMEND_ORGS, params,
					OrgListReturnBean.class);
		}

	}

	public Handler orgListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 200) {

				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// 15 results or more leaves paging open; 14 or fewer closes it until the next
					// refresh.
					hasMoreOrg = resultBean.getObjects().size() >= LIMIT;
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}

			} else {
				String errorString = (String) (msg.obj);
				Toast.makeText(OrgListActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}
			// Called on every reply, errors included, to hide the header spinner started by
			// setRefreshing.
			orgListView.onRefreshComplete();
		}

	};

	public Handler orgListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 200) {

				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					}
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}

			} else {
				String errorString = (String) (msg.obj);
				Toast.makeText(OrgListActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}

			// Cleared whatever the outcome, so scrolling to the end again retries a failed page.
			onLoadMore = false;
		}
	};

	/**
	 * 根据是否有更多机构刷新footer
	 */
	private void refreshFooter() {
		if (hasMoreOrg) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(footerView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(footerView);
			}
		}
	}

	private void refreshHasNotMoreFooter() {
		if (!hasMoreOrg) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(notMoreFooterView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}

	public void onDestroy() {

		// Saves the rows held at destroy time, appended pages included, as the starting list for
		// the next launch.
		DiskCache.saveOrgListData(adapter.getData());
		super.onDestroy();

	}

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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 12 updates one row's subscription state in place. Both extras default to -1, and
		// if either is missing the list is left untouched; position 3 with value 1 sets row 3's
		// if_subscribe to 1 and redraws.
		if (resultCode == 12) {
			int position = data.getIntExtra("position", -1);
			int ifSubscribe = data.getIntExtra("orgIfSubscrib", -1);
			if (position < 0 || ifSubscribe < 0) {
				return;
			}
			adapter.getData().get(position).setIf_subscribe(ifSubscribe);
			adapter.notifyDataSetChanged();
		} else if (resultCode == 2) {
			getData();
		}
	}
	
	public void finish() {
		// Every exit reports result code 23 to the caller.
		setResult(23);
		super.finish();
	}
}
