/*
 * Shows the recommended activity timeline as a paged pull-to-refresh list. On view creation the
 * list is first filled from the per-user disk cache and then reloaded from the timeline API, whose
 * page is handed to a background task that builds styled titles before the adapter is updated.
 * Pull-down and refreshData replace the list through recommendActRefreshHandler, while reaching
 * the last row requests the next page after the last item's id through recommendActMoreHandler.
 * The flags hasMoreAct and onLoadMore, together with the ListView footer count, decide which of
 * two footers is attached. The current list is written back to the cache when the fragment is
 * destroyed.
 */
package com.renrevo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.R;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.ChooseTagsActivity;
import com.renrevo.adapter.ActListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavorFragment extends Fragment {
	public ImageView subscribeMoreImageView;
	private PullToRefreshListView actListView;
	private ListView actsListView;

	private ActListListViewAdapter adapter; // 列表Adapter

	private View footerView;
	private View guideFooterView;
	private LinearLayout subscribeTagsRelativeLayout;

	/**
	 * Page size sent as "limit"; a reply with fewer rows than this is taken as the last page.
	 */
	private static final int LIMIT = 15;
	/**
	 * Shared by both handlers and both footer methods: true shows the loading footer and allows
	 * paging, false shows the subscribe guide footer instead.
	 */
	private boolean hasMoreAct = true;
	/**
	 * Guards against firing a second page request while one is in flight; every outcome of
	 * recommendActMoreHandler sets it back to false.
	 */
	private boolean onLoadMore = false;

	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppStat.onEnvent(getActivity(), "switch_to_favor_tabpage");
			hasStarted = true;
			AppStat.onFragResume(getActivity(), "FavorFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				AppStat.onFragPause(getActivity(), "FavorFragment");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View recommendLayout = inflater.inflate(R.layout.layout_homepage_fragment,
				container, false);

		subscribeTagsRelativeLayout = (LinearLayout) recommendLayout
				.findViewById(R.id.subScribeTags_linearLayout);

		// Both footers are only inflated here; refreshFooter and refreshGuideFooter attach and
		// detach them later.
		footerView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.item_listview_footer_view, null);

		guideFooterView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.item_guide_footer_view, null);

		subscribeMoreImageView = (ImageView) guideFooterView
				.findViewById(R.id.footer_guide_imageView);

		actListView = (PullToRefreshListView) recommendLayout
				.findViewById(R.id.homePageAct_listView);
		// The subscribe entry and the guide footer image behave the same: logged-in users go to
		// tag selection, others to the login chooser, both with request code 1.
		subscribeTagsRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.isLogin) {
					Intent intent = new Intent(getActivity(),
							ChooseTagsActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		subscribeMoreImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserInfo.isLogin) {
					Intent intent = new Intent(getActivity(),
							ChooseTagsActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		actListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top reloads; the mode is PULL_FROM_START, so this branch is
				// the expected path.
				if (actListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getActivity()
							.getApplicationContext(), System
							.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
					// 设置刷新Label
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// 执行刷新任务
					getData();

				}
			}
		});

		actListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Skips an empty list and any call while a page is loading; when no more
						// rows exist the flag is set and immediately cleared, so no request is
						// made.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;
							if (!hasMoreAct) {
								onLoadMore = false;
							} else {
								// Paging is keyed by the id of the last row shown, for example a
								// list of 15 rows sends the 15th row's id as "actid".
								String startId = adapter.getItem(
										adapter.getCount() - 1).getId();
								getData(startId);
							}

						}
					}
				});
		// Only the top pull gesture is enabled; further pages load through the last-item listener
		// instead of a bottom pull.
		actListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ActListListViewAdapter(getActivity()); // 新建Adapter，用于填充推荐列表

		actsListView = actListView.getRefreshableView();// 获得列表控件refView

		actsListView.setAdapter(adapter);

		// Shows the cached list for the current user at once, with titles built off the UI thread,
		// before the network reply arrives.
		new GenerateActTitleWithAttrTask(getActivity(),
				new GenerateActTitleWithAttrTask.GenerateActTitleListener() {

					@Override
					public void onGenerateFinish(List<SpannableString> result) {
						adapter.refreshData(
								DiskCache.getRecommendListData(UserInfo.userId),
								result);

					}

					@Override
					public void onGenerateFailed(String reason) {

					}

				}, DiskCache.getRecommendListData(UserInfo.userId))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Fetches a fresh first page right after the cache is shown, so the cached rows are
		// replaced once the reply is processed.
		getData();// 获取列表数据

		return recommendLayout;
	}

	public void getData() {
		getData(null);
	}

	/**
	 * A null startId means a first-page reload routed to the refresh handler; any other value
	 * loads the page after that id through the more handler.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The page anchor is sent only when paging.
		if (startId != null) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("citytag", AppSetting
				.getCityEncoding()));

		// Session and user id are sent only for logged-in users; anonymous requests carry just
		// limit and city.
		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}

		if (startId == null) {
			actListView.setRefreshing();
			// The code treats a footer count of 2 as one own footer attached; removing the guide
			// before reloading frees that slot so refreshFooter can add the loading footer if the
			// new page is full.
			if (!hasMoreAct && actsListView.getFooterViewsCount() == 2) {
				actsListView.removeFooterView(guideFooterView);
			}
			// Both calls post to the same timeline endpoint with request code 0; the handler
			// chosen decides whether the reply replaces or extends the list.
			WebUtils.AsynHttpConnect(0, recommendActRefreshHandler,
					"https://api.app.example/foo/api/v1/appactivity/get-timeline/",
					params, ActListReturnBean.class);

		} else {
			WebUtils.AsynHttpConnect(0, recommendActMoreHandler,
					"https://api.app.example/foo/api/v1/appactivity/get-timeline/",
					params, ActListReturnBean.class);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler recommendActRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A 200 reply can still carry an error field, which is shown as a toast instead of
			// updating the list.
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(getActivity(), resultBean.getError(),
							Toast.LENGTH_SHORT).show();
					actListView.onRefreshComplete();
				} else {
					new GenerateActTitleWithAttrTask(getActivity(),
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// Full page means more may exist: 15 or more rows sets
									// hasMoreAct true, 14 or fewer sets it false.
									hasMoreAct = resultBean.getObjects().size() >= LIMIT;
									// 刷新footer
									refreshFooter();
									// The spinner stops before the adapter's rows are replaced.
									actListView.onRefreshComplete();
									adapter.refreshData(
											resultBean.getObjects(), result);

									refreshGuideFooter();
								}

								@Override
								public void onGenerateFailed(String reason) {
									actListView.onRefreshComplete();
								}
							}, resultBean.getObjects())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				actListView.onRefreshComplete();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler recommendActMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(getActivity(), resultBean.getError(),
							Toast.LENGTH_SHORT).show();
					// Clearing the flag lets the next last-item event retry the page.
					onLoadMore = false;
				} else {

					new GenerateActTitleWithAttrTask(getActivity(),
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// Here hasMoreAct is only ever turned off, since a first-page
									// reload is what sets it back to true.
									if (resultBean.getObjects().size() < LIMIT) {
										hasMoreAct = false;
									}
									// 刷新footer
									refreshFooter();
									adapter.addData(resultBean.getObjects(),
											result);
									// Cleared only after the rows are added, so a last-item event
									// raised by the growing list cannot start an overlapping
									// request.
									onLoadMore = false;

									refreshGuideFooter();
								}

								@Override
								public void onGenerateFailed(String reason) {
									onLoadMore = false;
								}
							}, resultBean.getObjects())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);

				}
			} else {
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				onLoadMore = false;
			}
		}
	};

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume so the subscribe entry reflects login or tag changes made on the
		// screens it opens.
		refreshSubscribedTags();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Saves the adapter's current rows under the current user id; the next onCreateView reads
		// them back for the first display.
		DiskCache.saveRecommendListData(adapter.getData(), UserInfo.userId);
		super.onDestroy();
	}

	/**
	 * 根据登录状态和订阅Tag数显示/隐藏订阅入口
	 * 
	 * */
	public void refreshSubscribedTags() {
		// The entry is hidden only for a logged-in user with at least one subscribed tag;
		// INVISIBLE keeps its layout space.
		if (UserInfo.isLogin) {
			if (UserInfo.subscribedTagsCount > 0) {
				subscribeTagsRelativeLayout.setVisibility(View.INVISIBLE);
			} else {
				subscribeTagsRelativeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			subscribeTagsRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换是否要显示推荐活动的footer
	 * 
	 * */
	private void refreshFooter() {
		// With more rows the loading footer is added only when the count is 1; without more rows
		// it is removed only when the count is 2. The guide footer is handled in a separate
		// method.
		if (hasMoreAct) {
			if (actsListView.getFooterViewsCount() == 1) {
				actsListView.addFooterView(footerView);
			}
		} else {
			if (actsListView.getFooterViewsCount() == 2) {
				actsListView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * 切换是否要显示引导Footer
	 * 
	 * */
	private void refreshGuideFooter() {
		// Run after refreshFooter: on the last page the loading footer has just been removed, the
		// count drops back to 1, and the guide footer takes the free slot.
		if (!hasMoreAct) {
			if (actsListView.getFooterViewsCount() == 1) {
				actsListView.addFooterView(guideFooterView);
			}
		} else {
			if (actsListView.getFooterViewsCount() == 2) {
				actsListView.removeFooterView(guideFooterView);
			}
		}
	}

	/**
	 * Does nothing until the view exists; it then shows the spinner and reloads the first page.
	 */
	public void refreshData() {
		if (actListView != null) {
			actListView.setRefreshing();
			getData();
		}
	}

	public void switchCity() {
		refreshData();
	}

	/**
	 * 在登陆/注销后刷新推荐列表
	 * */
	public void updateLoginState() {
		// Login and logout change the session and user parameters, so the first page is requested
		// again with the new ones.
		refreshData();
	}

}
