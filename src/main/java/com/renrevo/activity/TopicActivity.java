/*
 * Shows a paged, pull-to-refresh list of topics for the current city, LIMIT per request. onCreate
 * fills the adapter from the disk cache first and then asks the server; onDestroy writes the
 * adapter's data back, so the next launch starts from the last list shown. Refresh replies go to
 * topicListRefreshHandler, which replaces the list, and load-more replies go to
 * topicListMoreHandler, which appends to it. hasMoreTopic and onLoadMore are shared by the scroll
 * listener and both handlers, and they decide whether another page is requested and which footer
 * is shown.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.adapter.TopicListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.TopicListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class TopicActivity extends Activity {
	/**
	 * A reply with fewer topics than this ends paging: 15 keeps it going, 9 stops it.
	 */
	private static final int LIMIT = 15;
	private ImageView returnButton;
	private TextView titleTextView;
	private PullToRefreshListView topicListView;
	private ListView actualListView;
	private TopicListListViewAdapter adapter;
	private View footerView;
	private View notMoreFooterView;

	private boolean hasMoreTopic = true;
	/**
	 * Blocks overlapping load-more requests; topicListMoreHandler clears it on every outcome.
	 */
	private boolean onLoadMore = false;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_topic_activity);
		super.onCreate(savedInstanceState);
		// Inflated once and reused, so the footer methods can add and remove the same instances.
		this.footerView = this.getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		this.notMoreFooterView = this.getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);

		// 获取组件对象
		this.returnButton = (ImageView) this
				.findViewById(R.id.return_imageView);
		this.titleTextView = (TextView) this.findViewById(R.id.title_textView);
		this.topicListView = (PullToRefreshListView) this
				.findViewById(R.id.topicList_listView);

		// 配置事件
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicActivity.this.finish();
			}
		});

		this.topicListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull on the header reloads; the label records when it happened.
						if (topicListView.isHeaderShown()) {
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

		// 列表加载更多
		this.topicListView
		// 列表滑到底自动加载更多
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					/**
					 * 加载更多话题
					 */
					@Override
					public void onLastItemVisible() {
						// The id of the last shown topic becomes the "acttopicid" start point for
						// the next page; with no more topics the flag is reset at once.
						if (!onLoadMore
								&& adapter.getCount() != 0) {
							onLoadMore = true;
							// 如果没有更多话题，则不取数据
							if (!hasMoreTopic) {
								onLoadMore = false;
							} else {
								// 如果有更多
								String requestTopicId = adapter.getItem(
										adapter.getCount() - 1).getId();
								getData(requestTopicId);
							}
						}
					}
				});

		this.topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.adapter = new TopicListListViewAdapter(this);
		this.actualListView = this.topicListView.getRefreshableView();
		this.actualListView.setAdapter(adapter);
		// 先从磁盘缓存中读取上次缓存的数据
		adapter.refreshData(DiskCache.getTopicListData());
		getData();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 获取话题列表
	 */
	private void getData() {
		this.getData(null);
	}

	@SuppressWarnings("rawtypes")
	public void getData(String startTopicId) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Without a start id the server returns the first page.
		if (startTopicId != null) {
			paramList.add(new BasicNameValuePair("acttopicid", startTopicId));
		}
		paramList.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		// The city always comes from AppSetting here; this screen has no per-intent override.
		paramList.add(new BasicNameValuePair("citytag", AppSetting
				.getCityEncoding()));
		if (UserInfo.isLogin) {
			paramList.add(new BasicNameValuePair("sessionid",
					UserInfo.userSessionId));
			paramList.add(new BasicNameValuePair("userid", UserInfo.userId));
		}

		if (startTopicId == null) {
			// A refresh removes the "no more" footer first, so the reply decides afresh which
			// footer to show.
			this.topicListView.setRefreshing();
			// 由于下拉刷新是要移除底部的“没有了”的，所以得在删除之前检测一次
			if (!this.hasMoreTopic
					&& this.actualListView.getFooterViewsCount() == 2) {
				this.actualListView.removeFooterView(this.notMoreFooterView);
			}
			WebUtils
					.AsynHttpConnect(
							0,
							this.topicListRefreshHandler,
							"http://www.app-host.example/foo/api/v1/acttopic/getacttopiclistid/",
							paramList, TopicListReturnBean.class);
		} else {
			WebUtils
					.AsynHttpConnect(
							0,
							this.topicListMoreHandler,
							"http://www.app-host.example/foo/api/v1/acttopic/getacttopiclistid/",
							paramList, TopicListReturnBean.class);
		}
	}

	/**
	 * 刷新底部的“更多”显示效果
	 */
	private void refreshFooter() {
		// A footer count of 1 means none of this activity's footers is attached and 2 means one
		// is, so at most one of the two footers is shown.
		if (this.hasMoreTopic) {
			if (this.actualListView.getFooterViewsCount() == 1) {
				this.actualListView.addFooterView(this.footerView);
			}
		} else if (this.actualListView.getFooterViewsCount() == 2) {
			this.actualListView.removeFooterView(this.footerView);
		}
	}

	/**
	 * 刷新到准备的“已经没有了”显示效果
	 */
	private void refreshHasNotMoreFooter() {
		// Runs after refreshFooter, so once footerView has been removed the count is 1 and the end
		// marker can be added.
		if (!this.hasMoreTopic) {
			if (this.actualListView.getFooterViewsCount() == 1)
				this.actualListView.addFooterView(this.notMoreFooterView);
		} else if (this.actualListView.getFooterViewsCount() == 2) {
			this.actualListView.removeFooterView(this.notMoreFooterView);
		}
	}

	@SuppressWarnings("unchecked")
	public Handler topicListRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Unlike the activity list, topics go to the adapter directly, with no background
			// title step; 200 is success, and otherwise msg.obj is a message String.
			if (msg.what == 200) {
				TopicListReturnBean resultBean = (TopicListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否需要加载更多
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreTopic = false;
					} else {
						hasMoreTopic = true;
					}

					// 刷新底部，如果不需要加载更多，隐藏，否则显示
					TopicActivity.this.refreshFooter();
					TopicActivity.this.refreshHasNotMoreFooter();

					adapter.refreshData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(TopicActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Ends the refresh indicator on every outcome, success or error.
			TopicActivity.this.topicListView.onRefreshComplete();
		}
	};
	@SuppressWarnings("unchecked")
	public Handler topicListMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 200) {
				TopicListReturnBean resultBean = (TopicListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否需要加载更多
					if (resultBean.getObjects().size() < LIMIT) {
						// footerView is removed directly before refreshFooter runs.
						hasMoreTopic = false;
						// 没有更多，去掉底部
						actualListView.removeFooterView(footerView);
					}
					// 刷新底部，如果不需要加载更多，隐藏，否则显示
					TopicActivity.this.refreshFooter();
					TopicActivity.this.refreshHasNotMoreFooter();

					adapter.addData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(TopicActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Cleared on every outcome, so a failed request does not block later paging.
			onLoadMore = false;
		}
	};
	
	@Override
	public void onDestroy() {
		// 退出活动的时候要把当前获得的数据保存到磁盘缓存
		DiskCache.saveTopicListData(adapter.getData());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every close hands result code 46 back to the caller.
		this.setResult(46);
		super.finish();
	}
}
