/*
 * Shows a pull-to-refresh list of recommended organizations. The list is first filled from the
 * disk cache and then fetched again from the server. A pull from the top, or any other call to
 * getData() with no cursor, replaces the adapter contents through orgListRefreshHandler. Reaching
 * the last row calls getData with the last item's id, and orgListMoreHandler appends that reply.
 * Both handlers set hasMoreOrg from the page size and swap footers so that either a loading footer
 * or a "no more" footer is attached, and the adapter data is written back to the disk cache when
 * the activity is destroyed.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.renrevo.adapter.OrgListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.OrgListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgListActivity extends Activity {

	private TextView titleTextView;
	private ImageView returnButton;
	private PullToRefreshListView orgListView;
	private ListView actualListView;
	private OrgListListViewAdapter adapter;
	/**
	 * Page size sent as "limit"; a reply shorter than this is taken as the last page, e.g. 9 rows
	 * against 15 clears hasMoreOrg.
	 */
	private static final int LIMIT = 15;
	/**
	 * Becomes false once a page comes back short, which stops further load-more requests until a
	 * refresh returns a full page.
	 */
	private boolean hasMoreOrg = true;
	/**
	 * Guards onLastItemVisible so only one load-more request is in flight at a time;
	 * orgListMoreHandler resets it whatever the outcome.
	 */
	private boolean onLoadMore = false;

	private View footerView;
	private View notMoreFooterView;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_list_activity);
		super.onCreate(savedInstanceState);
		footerView = getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		notMoreFooterView = getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		orgListView = (PullToRefreshListView) findViewById(R.id.orgList_listView);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orgListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the start stamps the last-updated label and reloads;
						// the mode is set to PULL_FROM_START, so this is the normal path.
						if (orgListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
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

		orgListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Skipped while a request is pending or the list is empty, because the
						// cursor is read from the last adapter item.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;
							// When no more pages are expected, the flag is released at once so
							// later last-item events are not blocked.
							if (hasMoreOrg) {
								getData(adapter.getItem(adapter.getCount() - 1)
										.getId());
							} else
								onLoadMore = false;
						}
					}
				});

		orgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new OrgListListViewAdapter(this);
		actualListView = orgListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		// Cached rows are shown before the network reply so the list is not blank; getData() then
		// replaces them.
		adapter.refreshData(DiskCache.getOrgListData());
		getData();
		PushAgent.getInstance(this).onAppStart();
	}

	private void getData() {
		getData(null);
	}

	/**
	 * Builds the request and picks the handler from startId: null asks for a fresh first page
	 * handled by orgListRefreshHandler, otherwise startId is sent as "orgid" and
	 * orgListMoreHandler appends the reply.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null)
			params.add(new BasicNameValuePair("orgid", startId));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("citytag", AppSetting
				.getCityEncoding()));
		// Session id and user id are sent only when logged in, so the request is still made for
		// anonymous users.
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		if (startId == null) {
			orgListView.setRefreshing();
			// Before a refresh, the "no more" footer is dropped so that refreshFooter can add the
			// loading footer if the new page is full.
			if (!hasMoreOrg && actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}

			WebUtils.AsynHttpConnect(
					0,
					orgListRefreshHandler,
					"http://www.campus-app.example/foo/api/v1/organizer/recommendorgs/",
					params,
					OrgListReturnBean.class);
		} else
			WebUtils.AsynHttpConnect(
					0,
					orgListMoreHandler,
					"http://www.campus-app.example/foo/api/v1/organizer/recommendorgs/",
					params,
					OrgListReturnBean.class);
	}

	/**
	 * Both footer methods treat a footer count of one as none of this screen's footers attached
	 * and two as one attached, so only one of them is present at a time. This one must run first,
	 * so that a removed loading footer frees the slot for the "no more" footer.
	 */
	private void refreshFooter() {
		if (hasMoreOrg) {
			if (actualListView.getFooterViewsCount() == 1)
				actualListView.addFooterView(footerView);
		} else {
			if (actualListView.getFooterViewsCount() == 2)
				actualListView.removeFooterView(footerView);
		}
	}

	private void refreshHasNotMoreFooter() {
		if (!hasMoreOrg) {
			if (actualListView.getFooterViewsCount() == 1)
				actualListView.addFooterView(notMoreFooterView);
		} else {
			if (actualListView.getFooterViewsCount() == 2)
				actualListView.removeFooterView(notMoreFooterView);
		}
	}

	public Handler orgListRefreshHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// A full page of 15 rows sets hasMoreOrg back to true, undoing an earlier
					// short page.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreOrg = false;
					else
						hasMoreOrg = true;
					refreshFooter();
					// Replaces rather than appends, since this handler serves first-page requests.
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else
				Toast.makeText(OrgListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			// Stops the refresh indicator started in getData for every outcome, including errors.
			orgListView.onRefreshComplete();
		};
	};

	public Handler orgListMoreHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Only ever clears hasMoreOrg; a full page leaves it true, since load-more
					// runs only while it is true.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreOrg = false;
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else
				Toast.makeText(OrgListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			// Reset on both success and failure so the next last-item event can request again.
			onLoadMore = false;
		};
	};

	@Override
	public void onDestroy() {
		// Persists everything the adapter holds, appended pages included, for the next onCreate.
		DiskCache.saveOrgListData(adapter.getData());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 12 carries a row position and a subscription value; both default to -1, so
		// missing extras leave the list untouched. Result code 2 reloads the first page.
		if (resultCode == 12) {
			int position = data.getIntExtra("position", -1);
			int ifSubscribe = data.getIntExtra("orgIfSubscrib", -1);
			if (position >= 0 && ifSubscribe >= 0) {
				adapter.getData().get(position).setIf_subscribe(ifSubscribe);
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == 2) {
			getData();
		}
	}

	@Override
	public void finish() {
		// Callers always receive result code 23, however this screen closes.
		setResult(23);
		super.finish();
	}

}
