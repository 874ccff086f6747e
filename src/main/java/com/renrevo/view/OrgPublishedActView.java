/*
 * Shows a paged, pull-to-refresh list of the activities an organization has published.
 * getData(null) loads the first page into the adapter through getPublishedActHandler. Reaching the
 * last visible item calls getData with the last loaded activity's id, and
 * getMorePublishedActHandler appends that page. Both handlers set hasMoreAct from the page size,
 * then call refreshFooter and refreshHasNotMoreFooter to switch between a loading footer and a
 * no-more footer.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.R;
import com.renrevo.adapter.UserPublishActListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgPublishedActView extends TabIncludedView {

	/**
	 * Page size sent to the server; a page shorter than this marks the end of the list.
	 */
	private static final int LIMIT = 15;

	private PullToRefreshListView publishActListView;
	private ListView actualGridView;
	private UserPublishActListViewAdapter adapter;

	private String mOrgId;

	/**
	 * Starts true so the first page can lead to more; each successful response recomputes it.
	 */
	private boolean hasMoreAct = true;
	/**
	 * True while a load-more request is pending, which keeps at most one in flight;
	 * getMorePublishedActHandler clears it after any response.
	 */
	private boolean onLoadMore = false;

	private View footerView;
	private View notMoreFooterView;

	@SuppressLint("InflateParams")
	public OrgPublishedActView(Activity activity, String orgId) {
		super(activity);
		mOrgId = orgId;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_org_published_act_view, null);
		footerView = mActivity.getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		notMoreFooterView = mActivity.getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);
		setViews();
	}

	@Override
	public void onFirstTouchOrBack() {
	}

	private void setViews() {
		publishActListView = (PullToRefreshListView) mView
				.findViewById(R.id.publishActs_listView);
		publishActListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the header starts a reload, and the label records the
						// current time as the last update.
						if (publishActListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									mActivity,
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
		publishActListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Skipped when a load-more is already pending, or when the list is empty
						// and there is no last id to page from.
						if (onLoadMore || adapter.getCount() == 0)
							return;
						// The flag is set first and cleared at once when no pages remain, so only
						// a real request leaves it true.
						onLoadMore = true;
						if (!hasMoreAct)
							onLoadMore = false;
						else
							getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				});
		publishActListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new UserPublishActListViewAdapter(mActivity);
		actualGridView = publishActListView.getRefreshableView();
		actualGridView.setAdapter(adapter);
		getData(null);
	}

	/**
	 * A null startId reloads from the first page; otherwise actid asks for the page after that
	 * activity id, 15 items at a time.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null)
			params.add(new BasicNameValuePair("actid", startId));
		params.add(new BasicNameValuePair("limit",
				String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("orgid", mOrgId));
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		if (startId == null) {
			publishActListView.setRefreshing();
			// If the previous load ended the list, the no-more footer is dropped before reloading;
			// the handler adds it back if the new first page is also short.
			if (!hasMoreAct
					&& actualGridView.getFooterViewsCount() == 2)
				actualGridView.removeFooterView(notMoreFooterView);
			WebUtils.AsynHttpConnect(0,
					getPublishedActHandler,
					"http://www.appserver.example/foo/api/v1/appactivity/getorgactlist/",
					params, ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMorePublishedActHandler,
					"http://www.appserver.example/foo/api/v1/appactivity/getorgactlist/",
					params, ActListReturnBean.class);
		}
	}

	private Handler getPublishedActHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// Example: 15 items returned means more may follow, while 12 means the end was
					// reached.
					hasMoreAct = (resultBean.getObjects().size() < LIMIT ? false
							: true);
					refreshFooter();
					// First-page results go through refreshData; later pages go through addData.
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				String errorReturnInfo = (String) msg.obj;
				Toast.makeText(mActivity, errorReturnInfo, Toast.LENGTH_SHORT)
						.show();
			}
			// Ends the refresh animation on success and on failure alike.
			publishActListView.onRefreshComplete();
		}
	};

	private Handler getMorePublishedActHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only ever clears the flag; a full page leaves it as it was.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreAct = false;
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				String errorReturnInfo = (String) msg.obj;
				Toast.makeText(mActivity, errorReturnInfo, Toast.LENGTH_SHORT)
						.show();
			}
			// Cleared after success or failure, so the next scroll to the end can try again.
			onLoadMore = false;
		}
	};

	/**
	 * Treats a footer count of 1 as the baseline with neither of this view's footers attached, and
	 * 2 as one of them attached. Adds the loading footer while pages remain and removes it
	 * otherwise.
	 */
	private void refreshFooter() {
		if (hasMoreAct) {
			if (actualGridView.getFooterViewsCount() == 1)
				actualGridView.addFooterView(footerView);
		} else {
			if (actualGridView.getFooterViewsCount() == 2) 
				actualGridView.removeFooterView(footerView);
		}
	}

	/**
	 * Runs after refreshFooter. With no more pages, the loading footer was just removed, so the
	 * count is back to 1 and the no-more footer is added. With more pages, the no-more footer is
	 * removed.
	 */
	private void refreshHasNotMoreFooter() {
		if (hasMoreAct) {
			if (actualGridView.getFooterViewsCount() == 2)
				actualGridView.removeFooterView(notMoreFooterView);
		} else {
			if (actualGridView.getFooterViewsCount() == 1)
				actualGridView.addFooterView(notMoreFooterView);
		}
	}

	@Override
	public void onRefresh() {
		getData(null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 reloads from the first page; the request code is not checked.
		if (resultCode == 2) {
			getData(null);
		}
	}

}
