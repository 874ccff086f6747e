/*
 * Shows a paged, pull-to-refresh list of the fans of the organization tied to the current user.
 * getData(null) reloads from the start through the refresh handler, which replaces the adapter
 * contents. getData(id) pages on from the last shown fan through the more handler, which appends.
 * Both handlers share hasMoreOrg, which picks the footer view under the list, and onLoadMore keeps
 * a second page request from starting while one is in flight. The new-fans count passed in the
 * intent stays on screen until a later successful refresh resets it to zero.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgFansListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.OrgFansListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公司粉丝列表
 * 
 */
@SuppressLint("HandlerLeak")
public class OrgFansActivity extends Activity {

	private PullToRefreshListView orgFansListView;
	private ListView fansListView;
	private OrgFansListViewAdapter adapter;
	private TextView orgNewFansCounTextView;

	// 显示下一页的footer
	private View footerView;
	// 显示没有更多数据的footer
	private View notMoreFooterView;
	// 最大条数
	private static final int LIMIT = 15;

	// 刷新的次数
	private int loadTime = 0;

	// 是否有更多org
	private boolean hasMoreOrg = true;

	// 是否在load更多数据
	private boolean onLoadMore = false;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_org_fans_activity);

		footerView = getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		notMoreFooterView = getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
		ImageView returnButton = (ImageView) this.findViewById(R.id.return_imageView);
		orgFansListView = (PullToRefreshListView) this.findViewById(R.id.orgFansList_listView);
		orgNewFansCounTextView = (TextView) this.findViewById(R.id.orgNewFansCount_textView);
		TextView orgFansTotalCountTextView = (TextView) this.findViewById(R.id.orgFansTotalCount_textView);

		Intent intent = this.getIntent();
		
		// A missing extra falls back to 0, so the label then reads "0".
		orgNewFansCounTextView.setText(""+intent.getIntExtra("newFansCount", 0));
		orgFansTotalCountTextView.setText("");
		
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orgFansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Only a pull from the header reloads; the mode set below allows pulls from the
				// start only.
				if (orgFansListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData();
				}

			}
		});

		orgFansListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// onLoadMore is cleared only in orgFansListMoreHandler, so repeated last-item
				// callbacks while a page is loading send no extra requests.
				if (!onLoadMore) {
					if (adapter.getCount() == 0) {
						return;
					} else {
						onLoadMore = true;
						if(!hasMoreOrg) {
							onLoadMore = false;
							return;
						}
						// The last fan's user id is the cursor: with 15 fans shown, the 15th fan's
						// id goes out as "subuserid" to ask for the fans after it.
						getData(adapter.getItem(adapter.getCount() - 1).getUserid());
					}
				}
			}
		});

		orgFansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new OrgFansListViewAdapter(this);
		fansListView = orgFansListView.getRefreshableView();
		fansListView.setAdapter(adapter);

		getData();

	}

	/**
	 * 从第一页重新取得列表
	 */
	private void getData() {
		getData(null);
	}

	/**
	 * Builds the request for one page of at most LIMIT fans. A null startId means the first page
	 * and routes the reply to the refresh handler; any other value pages past that user id and
	 * routes the reply to the more handler.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null) {
			params.add(new BasicNameValuePair("subuserid", startId));
		}
		
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("orgid", User.getInstance().getOldUserInfoId()));

		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}

		if (startId == null) {
			orgFansListView.setRefreshing();

			// A fresh load drops the "no more" footer first so it does not stay under results that
			// may now have further pages; a count of 2 is read as that footer being attached.
			if (!hasMoreOrg && fansListView.getFooterViewsCount() == 2) {
				fansListView.removeFooterView(notMoreFooterView);
			}

			WebUtils.AsynHttpConnect(0, orgFansListRefreshHandler, AppConfig.GET_ORG_FANS_LIST, params,
					OrgFansListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, orgFansListMoreHandler, AppConfig.GET_ORG_FANS_LIST, params,
					OrgFansListReturnBean.class);
		}

	}

	public Handler orgFansListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Code 200 carries the parsed bean in obj; any other code carries an error string,
			// which is shown as a toast.
			if (msg.what == 200) {

				OrgFansListReturnBean resultBean = (OrgFansListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgFansActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					loadTime++;
					
					// A full page means more may follow: 15 objects sets it true, 7 sets it false.
					// An exactly full last page still leaves it true, so one further page request
					// is made.
					hasMoreOrg = resultBean.getObjects().size() >= LIMIT;
					// The loading footer is adjusted before the data swap and the end footer after
					// it; each helper treats a footer count of 1 as no extra footer and 2 as one
					// attached.
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}

			} else {
				String errorString = (String) (msg.obj);
				Toast.makeText(OrgFansActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}
			orgFansListView.onRefreshComplete();

			// loadTime counts only successful refreshes, and the first load from onCreate makes it
			// 1, so the count from the intent is cleared from the second successful refresh on.
			if (loadTime > 1) {
				orgNewFansCounTextView.setText("0");
			}

		}

	};

	public Handler orgFansListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 200) {

				OrgFansListReturnBean resultBean = (OrgFansListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(OrgFansActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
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
				Toast.makeText(OrgFansActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}

			// Cleared after both success and failure, so scrolling to the end again retries a
			// failed page.
			onLoadMore = false;
		}
	};

	/**
	 * 根据是否有更多机构刷新footer
	 */
	private void refreshFooter() {
		if (hasMoreOrg) {
			if (fansListView.getFooterViewsCount() == 1) {
				fansListView.addFooterView(footerView);
			}
		} else {
			if (fansListView.getFooterViewsCount() == 2) {
				fansListView.removeFooterView(footerView);
			}
		}
	}

	private void refreshHasNotMoreFooter() {
		if (!hasMoreOrg) {
			if (fansListView.getFooterViewsCount() == 1) {
				fansListView.addFooterView(notMoreFooterView);
			}
		} else {
			if (fansListView.getFooterViewsCount() == 2) {
				fansListView.removeFooterView(notMoreFooterView);
			}
		}
	}
	
	public int getLoadTime() {
		return loadTime;
	}

	public void onDestroy() {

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

	/**
	 * Every exit, including the return button, reports result code 56 to the caller.
	 */
	public void finish() {
		setResult(56);
		super.finish();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
