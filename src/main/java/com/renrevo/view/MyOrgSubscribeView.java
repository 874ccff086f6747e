/*
 * Tab page that lists the organizers the logged-in user subscribes to, with pull-down refresh and
 * paging when the last row comes into view. It first shows the disk-cached list, then fetches from
 * the server on the tab's first display, on a pull, or after a subscription change. Requests go
 * through WebUtils and come back on two Handlers: one replaces the list and one appends a page.
 * hasMoreOrg and onLoadMore coordinate them and decide which footer row is attached.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.activity.MySubscribeActivity;
import com.renrevo.activity.OrgListActivity;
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
public class MyOrgSubscribeView extends TabIncludedView {

	private MySubscribeActivity mActivity;

	/**
	 * Page size; a page with fewer rows than this is taken as the last one.
	 */
	private static final int LIMIT = 15;

	private PullToRefreshListView orgListView;
	private View footerView;
	private View notMoreFooterView;
	private ListView actualListView;
	private OrgListListViewAdapter adapter;
	private ImageView subscribeNowImageView;
	private RelativeLayout noContentBgLayout;

	/**
	 * hasMoreOrg says whether another page may exist; onLoadMore blocks a second paging request
	 * while one is pending.
	 */
	private boolean hasMoreOrg = true;
	private boolean onLoadMore = false;

	/**
	 * isFirst makes the first tab display trigger a fetch; hasChanged asks for a refetch on the
	 * next display.
	 */
	private boolean isFirst = true;
	private boolean hasChanged = false;

	@SuppressLint("InflateParams") 
	public MyOrgSubscribeView(MySubscribeActivity activity) {
		super(activity);
		mActivity = activity;

		// mView must be set before setView, which looks up its children in it.
		mView = mActivity.getLayoutInflater().inflate(R.layout.layout_my_org_subscribe_view, null);
		setView();
	}

	@SuppressLint("InflateParams") 
	private void setView() {
		footerView = mActivity.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		notMoreFooterView = mActivity.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);

		noContentBgLayout = (RelativeLayout) mView.findViewById(R.id.noContentBg_relativeLayout);
		orgListView = (PullToRefreshListView) mView.findViewById(R.id.orgConcernedList_listView);
		subscribeNowImageView = (ImageView) mView.findViewById(R.id.subscribeNow_imageView);

		subscribeNowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, OrgListActivity.class);
				// Opens the organizer list screen for subscribing, expecting a result with request
				// code 1.
				mActivity.startActivityForResult(intent, 1);
			}
		});

		orgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top refreshes; the list is set to PULL_FROM_START below.
				if (orgListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(mActivity.getApplicationContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					getData();
				}
			}
		});

		orgListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The count check keeps getItem(-1) from running on an empty list. onLoadMore is
				// set first so repeated last-item events are ignored while a request is out, and
				// it is cleared right away if there is nothing more to load.
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;

					if (!hasMoreOrg) {
						onLoadMore = false;
						return;
					}

					// The id of the last shown organizer is the paging cursor, sent as orgid.
					getData(adapter.getItem(adapter.getCount() - 1).getId());
				}
			}
		});
		orgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new OrgListListViewAdapter(mActivity,this);
		actualListView = orgListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		// Cached rows for the current user are shown at once, before any network result.
		adapter.refreshData(DiskCache.getSubscribeOrgListData(UserInfo.userId));
	}

	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			orgListView.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			orgListView.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	public void refreshList() {
		getData();
	}

	private void getData() {
		getData(null);
	}

	/**
	 * A null startId means reload from the start with a spinner, routed to orgListRefreshHandler.
	 * Any other value fetches the page after that id through orgListMoreHandler.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (startId != null) {
			params.add(new BasicNameValuePair("orgid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));

		if (startId == null) {
			orgListView.setRefreshing();
			// The not-more footer is taken off before a reload so that refreshFooter can attach
			// the loading footer if the new first page is full.
			if (!hasMoreOrg && actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0, orgListRefreshHandler,
					"http://www.app-service.example/foo/api/v1/organizer/subscribeorgs/", params, OrgListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, orgListMoreHandler,
					"http://www.app-service.example/foo/api/v1/organizer/subscribeorgs/", params, OrgListReturnBean.class);
		}
	}

	/**
	 * Handles a reload: code 200 carries an OrgListReturnBean, any other code a String error. A
	 * first page of 15 rows sets hasMoreOrg, while 9 rows clears it. onRefreshComplete runs in
	 * every branch to stop the spinner started in getData.
	 */
	@SuppressLint("HandlerLeak")
	public Handler orgListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					hasMoreOrg = resultBean.getObjects().size() >= LIMIT;
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			}
			else
			{
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			orgListView.onRefreshComplete();
		}
	};


	@SuppressLint("HandlerLeak")
	public Handler orgListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgListReturnBean resultBean = (OrgListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Paging only ever turns hasMoreOrg off; only a reload can turn it back on.
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					}
					// Order matters: refreshFooter drops the loading footer first, so
					// refreshHasNotMoreFooter then finds a count of 1 and adds the not-more
					// footer.
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			}  else {
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}

			// Cleared in every branch so paging can resume after errors too.
			onLoadMore = false;
		}
	};

	/**
	 * A footer count of 1 is treated as neither of this view's footers attached, and 2 as one
	 * attached. Both helpers keep at most one of footerView and notMoreFooterView on the list.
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


	/**
	 * Runs when the tab is shown: it hides the activity's edit text and moves page tracking to
	 * index 1. It fetches on the first show, and later only when hasChanged is set.
	 */
	@Override
	public void onFirstTouchOrBack() {
		mActivity.editTextView.setVisibility(View.GONE);

		if (isFirst) {
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			mActivity.seletedIndex = 1;
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			refreshList();
			isFirst = false;
		} else {
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			mActivity.seletedIndex = 1;
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			if (hasChanged) {
				getData();
				hasChanged = false;
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	/**
	 * Applies a subscribe change from another screen to one row in place; the -1 defaults skip the
	 * update when either extra is missing.
	 */
	public void onActivityForResult(int requestCode, int resultCode, Intent data) {
		int position = data.getIntExtra("position", -1);
		int ifSubscribe = data.getIntExtra("orgIfSubscrib", -1);
		if (position >= 0 && ifSubscribe >= 0) {
			((OrgBean) adapter.getData().get(position)).setIf_subscribe(ifSubscribe);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the list stale so the next onFirstTouchOrBack refetches it.
	 */
	public void onActivityForResult() {
		hasChanged = true;
	}
}
