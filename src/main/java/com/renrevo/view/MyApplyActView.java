/*
 * Shows the current user's applied activities in a pull-to-refresh list. The list starts from
 * disk-cached data and then pages from the server 15 at a time. A pull or refreshList requests the
 * first page and replaces the list, while reaching the last item requests the page after the last
 * shown id and appends it. Two handlers receive the responses on the main thread and keep
 * hasMoreAct, the loading footer and the no-more footer in step, while onLoadMore stops page
 * requests from overlapping.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.activity.MyActActivity;
import com.renrevo.adapter.MyApplyActListViewAdapter;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class MyApplyActView extends TabIncludedView {

	/**
	 * Page size sent to the server; a page shorter than this is taken to be the last one.
	 */
	private static final int LIMIT = 15;

	private MyActActivity mActivity;

	private View footerView;
	private View notMoreFooterView;
	private PullToRefreshListView myApplyActListView;
	private RelativeLayout noContentBgLayout;
	private LinearLayout myApplyLayout;
	private ListView actualListView;
	private MyApplyActListViewAdapter adapter;

	private boolean hasMoreAct = true;
	private boolean onLoadMore = false;
	/**
	 * isFirst makes only the first onFirstTouchOrBack call trigger a server load.
	 */
	private boolean isFirst = true;

	@SuppressLint("InflateParams")
	public MyApplyActView(MyActActivity activity) {
		super(activity);

		mActivity = activity;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_my_apply_act_view, null);

		setViews();
	}

	@SuppressLint("InflateParams")
	private void setViews() {
		footerView = mActivity.getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		
		notMoreFooterView = mActivity.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);

		myApplyActListView = (PullToRefreshListView) mView
				.findViewById(R.id.myApply_listView);
		
		noContentBgLayout = (RelativeLayout) mView.findViewById(R.id.noContentBg_relativeLayout);
		myApplyLayout  = (LinearLayout) mView.findViewById(R.id.myApply_linearLayout);

		myApplyActListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only pulls from the top reload, which matches the PULL_FROM_START mode
						// set below.
						if (myApplyActListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									mActivity.getApplicationContext(),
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

		myApplyActListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// onLoadMore blocks a second request while one is in flight, and an empty
						// list has no last id to page from. The flag is cleared at once when
						// nothing more exists, and otherwise by the load-more handler.
						if (onLoadMore || adapter.getCount() == 0) {
							return;
						}
						onLoadMore = true;

						if (!hasMoreAct) {
							onLoadMore = false;
							return;
						}

						if (adapter.getCount() != 0) {
							// The id of the last shown item is sent as actid to mark where the
							// next page starts.
							String startId = adapter.getItem(
									adapter.getCount() - 1).getId();
							getData(startId);
						}

					}
				});

		myApplyActListView.setMode(Mode.PULL_FROM_START);

		adapter = new MyApplyActListViewAdapter(mActivity, this);
		actualListView = myApplyActListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		// Shows this user's cached list at once, before any server response.
		adapter.refreshData(DiskCache.getMyApplyListData(UserInfo.userId));
	}

	public void refreshList() {
		getData(null);
	}
	
	/**
	 * true shows the list and hides the empty-state background; false does the reverse.
	 */
	public void setNoContentBg(boolean flag) {
		if(flag) {
			myApplyLayout.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			myApplyLayout.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	public List<ActBean> getDataForCache() {
		return adapter.getData();
	}

	/**
	 * Handles first-page responses: code 200 carries an ActListReturnBean, and any other code
	 * carries an error string. For example, 15 objects keep hasMoreAct true and 7 set it false.
	 * onRefreshComplete runs on every outcome, so the pull spinner always stops.
	 */
	private Handler getAppliedActHandler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if(resultBean.getError() != null){
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				}else{
					if (resultBean.getObjects().size() >= LIMIT) {
						hasMoreAct = true;
					} else {
						hasMoreAct = false;
					}
					// refreshFooter must run first. With the loading footer attached the count is
					// 2, so removing it drops the count to 1, and only then can the no-more footer
					// be added.
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			}else{
				Toast.makeText(mActivity, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			myApplyActListView.onRefreshComplete();
		}
	};
	
	/**
	 * Appended pages only ever clear hasMoreAct, never set it. onLoadMore is reset on every
	 * outcome so that later scrolls can page again.
	 */
	private Handler getMoreAppliedActHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if(resultBean.getError() != null){
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				}else{
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreAct = false;
					}

					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			}else{
				Toast.makeText(mActivity, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			onLoadMore = false;
		}
	};

	/**
	 * A null startId requests the first page through the refresh handler; any id requests the next
	 * page through the load-more handler.
	 */
	@SuppressLint("HandlerLeak")
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId != null) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid",UserInfo.userId));
		if (startId == null) {

			myApplyActListView.setRefreshing();
			
			// Drops the no-more footer before reloading, so the response handler can attach
			// whichever footer the new first page needs.
			if(!hasMoreAct){
				if(actualListView.getFooterViewsCount() == 2){
					actualListView.removeFooterView(notMoreFooterView);
				}
			}
			
			WebUtils.AsynHttpConnect(0,
					getAppliedActHandler,
					"http://www.app.example/foo/api/v1/appactivity/getapplylist/",
					params, ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMoreAppliedActHandler,
					"http://www.app.example/foo/api/v1/appactivity/getapplylist/",
					params, ActListReturnBean.class);
		}
	}

	/**
	 * Both footer methods treat a footer count of 1 as neither footer attached and 2 as one
	 * attached, so at most one of them is on the list at a time.
	 */
	private void refreshFooter() {
		if (hasMoreAct) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(footerView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(footerView);
			}
		}
	}

	private void refreshHasNotMoreFooter(){
		if(!hasMoreAct){
			if(actualListView.getFooterViewsCount() == 1){
				actualListView.addFooterView(notMoreFooterView);
			}
		}else{
			if(actualListView.getFooterViewsCount() == 2){
				actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}

	/**
	 * The first call switches the analytics page to index 0 only when userIdentity is 1 and then
	 * loads the list once; later calls always switch the page without reloading.
	 */
	@Override
	public void onFirstTouchOrBack() {
		if(isFirst) {
			
			if(UserInfo.userIdentity == 1) {
				MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.selectedIndex]);
				
				mActivity.selectedIndex = 0;
				
				MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.selectedIndex]);
			}
			
			refreshList();
			isFirst = false;
		} else {
			
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.selectedIndex]);
			
			mActivity.selectedIndex = 0;
			
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.selectedIndex]);
		}
	}

	/**
	 * Reloads the first page from the server.
	 */
	@Override
	public void onRefresh() {
		refreshList();
	}
}
