/*
 * Shows the signed-in user's published activities in a pull-to-refresh list. The list is first
 * filled from the disk cache and then from the server, in pages of LIMIT items. getData(null)
 * reloads from the start through getPublishedActHandler, which replaces the list. getData(lastId)
 * fetches the next page through getMorePublishedActHandler, which appends it. The flags hasMoreAct
 * and onLoadMore are shared by the scroll listener and both handlers: they keep a second load-more
 * request from starting while one is pending and stop paging once a short page arrives.
 * refreshFooter and refreshHasNotMoreFooter then swap the "loading more" and "no more" footers to
 * match hasMoreAct.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.activity.MyActActivity;
import com.renrevo.activity.PublishActActivity;
import com.renrevo.adapter.MyPublishActListViewAdapter;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Description:我发布的活动ListView
 * 
 */
@SuppressLint("HandlerLeak")
public class MyPublishActView extends TabIncludedView {
	/** 每次请求数量15 */
	private static final int LIMIT = 15;
	/** 发布活动listView */
	private PullToRefreshListView myPublishActListView;
	/** myPublishActListView的实际视图 */
	private ListView actualListView;
	/** listView的adapter */
	private MyPublishActListViewAdapter adapter;
	/** 没有内容背景图 */
	private RelativeLayout noContentBgLayout;
	/** 有内容布局 */
	private LinearLayout myPublishLayout;
	/**
	 * Tapping it starts PublishActActivity for a result with request code 1.
	 */
	private ImageView publishNowImageView;
	/** 是否还有更多活动 */
	private boolean hasMoreAct = true;
	/** listView底部的加载更多视图 */
	View footerView;
	/**
	 * Footer shown once hasMoreAct is false; each footer is added only when the footer count is 1,
	 * so at most one of the two is attached.
	 */
	View notMoreFooterView;
	/** 是否正在加载更多 */
	private boolean onLoadMore = false;
	/**
	 * True until the first onFirstTouchOrBack, which uses it to load the list from the server only
	 * once.
	 */
	private boolean isFirst = true;
	private MyActActivity mActivity;

	@SuppressLint("InflateParams")
	public MyPublishActView(MyActActivity activity) {
		super(activity);
		mActivity = activity;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_my_publish_act_view, null);
		// setViews needs mView inflated first, since it looks up every child view in it.
		setViews();
	}

	/**
	 * 
	 * Description:初始化视图组件
	 * 
	 */
	@SuppressLint("InflateParams")
	private void setViews() {
		// Both footers are inflated once here and later attached or detached, never recreated.
		footerView = mActivity.getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		notMoreFooterView = mActivity.getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);
		myPublishActListView = (PullToRefreshListView) mView
				.findViewById(R.id.myPublish_listView);
		publishNowImageView = (ImageView) mView
				.findViewById(R.id.publishNow_imageView);
		noContentBgLayout = (RelativeLayout) mView
				.findViewById(R.id.noContentBg_relativeLayout);
		myPublishLayout = (LinearLayout) mView
				.findViewById(R.id.myPublish_linearLayout);

		publishNowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PublishActActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		
		myPublishActListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top starts a reload; the mode is PULL_FROM_START, so paging
				// is driven by the last-item listener instead.
				if(myPublishActListView.isHeaderShown()){
					// 显示上次更新时间
					String label = DateUtils.formatDateTime(mActivity
							.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// A null start id asks for the first page and routes the reply to
					// getPublishedActHandler.
					getData(null);
				}	
			}
		});

		myPublishActListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// 是否滑动到底部，如果是加载更多数据，不过下面控制防止二次加载而导致数据重复
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true; // 开始加载更多
							// 如果有更多，则加载
							if (hasMoreAct) {
								// The id of the last shown item is sent as actid so the next page
								// follows it; onLoadMore stays true until
								// getMorePublishedActHandler resets it.
								getData(adapter.getItem(adapter.getCount() - 1)
										.getId());

							} else {
								// With no more pages the flag is cleared at once, so no request is
								// sent and a later scroll can check again.
								onLoadMore = false;
							}
						}

					}
				});
		
		myPublishActListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new MyPublishActListViewAdapter(mActivity, this);
		actualListView = myPublishActListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		
		// The cached list for the current user fills the view before any server reply arrives.
		adapter.refreshData(DiskCache.getMyPublishListData(UserInfo.userId));
	}

	/**
	 * 
	 * Description: 用于下拉刷新时调用
	 * 
	 */
	public void refreshList() {
		getData(null);
	}

	/**
	 * 
	 * Description:设置是否显示无内容背景
	 * 
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			// 无内容的背景隐藏,有内容布局显示
			myPublishLayout.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			// 有内容布局隐藏，无内容的背景显示
			myPublishLayout.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * Description:获取缓存数据
	 * 
	 */
	public List<ActBean> getDataForCache() {
		// Returns the adapter's current list, holding the cached items plus whatever the handlers
		// have loaded or appended.
		return adapter.getData();
	}

	/**
	 * 
	 * Description:获取我创建的活动列表
	 * 
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// actid is sent only when paging; without it the request starts from the first item.
		if (startId != null) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));

		if (startId == null) {
			// Shows the refresh header, and removing the "no more" footer here lets a reload start
			// without it.
			myPublishActListView.setRefreshing();
			// A footer count of 2 means one of this view's footers is attached; with hasMoreAct
			// false that is notMoreFooterView.
			if (!hasMoreAct && actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0, getPublishedActHandler,
					"https://www.server.example/foo/api/v1/appactivity/createactlist/", params,
					ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, getMorePublishedActHandler,
					"https://www.server.example/foo/api/v1/appactivity/createactlist/", params,
					ActListReturnBean.class);
		}
	}

	private Handler getPublishedActHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A what of 200 means obj holds the parsed ActListReturnBean; any other value carries
			// an error message string in obj.
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 如果少于15条数据，代表没有更多了
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreAct = false;
					} else {
						hasMoreAct = true;
					}
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on every outcome so the pull header never stays spinning.
			myPublishActListView.onRefreshComplete();
		};
	};

	/**
	 * 
	 * Description:获取更多数据用于显示
	 * 
	 */
	private Handler getMorePublishedActHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 如果少于15条数据，代表没有更多了
					if (resultBean.getObjects().size() < LIMIT) {
						// Only ever cleared here, never set back to true; a later full reload
						// through getPublishedActHandler re-enables paging.
						hasMoreAct = false;
					}
					refreshFooter();
					// addData appends this page after the existing items rather than replacing
					// them.
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
			// Cleared on success, server error and failure alike, so a failed page can be retried
			// by scrolling to the end again.
			onLoadMore = false;
		};
	};

	/**
	 * 
	 * Description: 刷新footer
	 * 
	 */
	private void refreshFooter() {
		// The code treats a footer count of 1 as neither of this view's footers attached and 2 as
		// one attached.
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

	/**
	 * Runs after refreshFooter, so footerView has already been removed when hasMoreAct is false,
	 * leaving the count at 1 for the "no more" footer.
	 */
	private void refreshHasNotMoreFooter() {
		if (!hasMoreAct) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(notMoreFooterView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}

	@Override
	public void onFirstTouchOrBack() {
		// The first call loads from the server and switches the analytics page only for users
		// whose identity is 2; later calls always switch.
		if (isFirst == true) {
			if (UserInfo.userIdentity == 2) {
				// 统计
				MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.selectedIndex]);
				// onPageEnd must run before selectedIndex is overwritten, because it reads the old
				// index; this tab then becomes index 1.
				mActivity.selectedIndex = 1;
				MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.selectedIndex]);
			}
			refreshList();
			isFirst = false;
		} else {
			// 统计
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.selectedIndex]);
			mActivity.selectedIndex = 1;
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.selectedIndex]);
		}
	}

	@Override
	public void onRefresh() {
		// Reloads from the first page, the same as a manual pull.
		refreshList();
	}

}
